package com.prirevan.gooddriver.obd.can;

import com.prirevan.gooddriver.model.BaseJson;

/**
 * 数据命令字典：一条 CAN 命令的请求、报文头和解析方式
 */
public class DICT_DATA_COMMAND extends BaseJson {

    public static final int TYPE_DATA = 1;
    public static final int TYPE_TEXT = 2;
    public static final int TYPE_DTC = 3;
    public static final int TYPE_DATA_VALUE = 4;
    public static final int TYPE_DTC_HISTORY = 5;

    private int DDC_ID;
    private String DDC_CODE;
    private String DDC_NAME;
    private String DDC_COMMAND;
    private int DDC_TYPE;
    private String DDC_HEADER;
    private String DDC_MASK;
    private int DDC_START;
    private int DDC_LENGTH;
    private float DDC_SCALE = 1;
    private float DDC_OFFSET;
    private String DDC_UNIT;
    private int DDC_LEVEL;
    private int DDC_SECOND;

    public int getDDC_ID() {
        return DDC_ID;
    }

    public void setDDC_ID(int DDC_ID) {
        this.DDC_ID = DDC_ID;
    }

    public String getDDC_CODE() {
        return DDC_CODE;
    }

    public void setDDC_CODE(String DDC_CODE) {
        this.DDC_CODE = DDC_CODE;
    }

    public String getDDC_NAME() {
        return DDC_NAME;
    }

    public void setDDC_NAME(String DDC_NAME) {
        this.DDC_NAME = DDC_NAME;
    }

    public String getDDC_COMMAND() {
        return DDC_COMMAND;
    }

    public void setDDC_COMMAND(String DDC_COMMAND) {
        this.DDC_COMMAND = DDC_COMMAND;
    }

    public int getDDC_TYPE() {
        return DDC_TYPE;
    }

    public void setDDC_TYPE(int DDC_TYPE) {
        this.DDC_TYPE = DDC_TYPE;
    }

    public String getDDC_HEADER() {
        return DDC_HEADER;
    }

    public void setDDC_HEADER(String DDC_HEADER) {
        this.DDC_HEADER = DDC_HEADER;
    }

    public String getDDC_MASK() {
        return DDC_MASK;
    }

    public void setDDC_MASK(String DDC_MASK) {
        this.DDC_MASK = DDC_MASK;
    }

    public int getDDC_START() {
        return DDC_START;
    }

    public void setDDC_START(int DDC_START) {
        this.DDC_START = DDC_START;
    }

    public int getDDC_LENGTH() {
        return DDC_LENGTH;
    }

    public void setDDC_LENGTH(int DDC_LENGTH) {
        this.DDC_LENGTH = DDC_LENGTH;
    }

    public float getDDC_SCALE() {
        return DDC_SCALE;
    }

    public void setDDC_SCALE(float DDC_SCALE) {
        this.DDC_SCALE = DDC_SCALE;
    }

    public float getDDC_OFFSET() {
        return DDC_OFFSET;
    }

    public void setDDC_OFFSET(float DDC_OFFSET) {
        this.DDC_OFFSET = DDC_OFFSET;
    }

    public String getDDC_UNIT() {
        return DDC_UNIT;
    }

    public void setDDC_UNIT(String DDC_UNIT) {
        this.DDC_UNIT = DDC_UNIT;
    }

    /**
     * 系统级别：百位为系统（模块），如 101
     */
    public int getDDC_LEVEL() {
        return DDC_LEVEL;
    }

    public void setDDC_LEVEL(int DDC_LEVEL) {
        this.DDC_LEVEL = DDC_LEVEL;
    }

    /**
     * 读取间隔秒数，0 表示只读一次
     */
    public int getDDC_SECOND() {
        return DDC_SECOND;
    }

    public void setDDC_SECOND(int DDC_SECOND) {
        this.DDC_SECOND = DDC_SECOND;
    }
}
