/*
 * Dictionary entry for one CAN data command, parsed from JSON through BaseJson: the request, an
 * optional header and mask, a type that chooses the parser, byte position, scale and offset, and
 * the level and interval that schedule the read. Only DDC_TYPE has a setter.
 */
package com.prirevan.gooddriver.obd.can;

import com.prirevan.gooddriver.model.BaseJson;

/**
 * 数据命令字典：一条 CAN 命令的请求、报文头和解析方式
 */
public class DICT_DATA_COMMAND extends BaseJson {

    /**
     * The values CONFIG_DATA_COMMAND.getDataCommand switches on; any other type yields no data
     * command.
     */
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
    /**
     * Defaults to 1, so a missing scale leaves the raw value unchanged; the offset defaults to 0.
     */
    private float DDC_SCALE = 1;
    private float DDC_OFFSET;
    private String DDC_UNIT;
    private int DDC_LEVEL;
    private int DDC_SECOND;

    public int getDDC_ID() {
        return DDC_ID;
    }

    public String getDDC_CODE() {
        return DDC_CODE;
    }

    public String getDDC_NAME() {
        return DDC_NAME;
    }

    public String getDDC_COMMAND() {
        return DDC_COMMAND;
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

    public String getDDC_MASK() {
        return DDC_MASK;
    }

    public int getDDC_START() {
        return DDC_START;
    }

    public int getDDC_LENGTH() {
        return DDC_LENGTH;
    }

    public float getDDC_SCALE() {
        return DDC_SCALE;
    }

    public float getDDC_OFFSET() {
        return DDC_OFFSET;
    }

    /**
     * 系统级别：百位为系统（模块），如 101
     */
    public int getDDC_LEVEL() {
        return DDC_LEVEL;
    }

    /**
     * 读取间隔秒数，0 表示只读一次
     */
    public int getDDC_SECOND() {
        return DDC_SECOND;
    }
}
