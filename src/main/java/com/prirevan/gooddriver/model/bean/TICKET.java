package com.prirevan.gooddriver.model.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * Field names mirror database columns, and the trailing comments give each column definition.
 * Serializable without a serialVersionUID, so field changes alter the stream id.
 */
public class TICKET implements Serializable {
    /**
     * Deleted is the only negative state. A range check such as T_STATE >= T_STATE_UNUSE therefore
     * excludes deleted tickets.
     */
    public static final int T_STATE_UNUSE = 0;// 未使用
    public static final int T_STATE_USED = 1;// 已使用
    public static final int T_STATE_TIMEOUT = 2;// 已过期
    public static final int T_STATE_DELETE = -1;// 已删除

    /**
     * Year, month and day joined by dots, with month and day zero-padded to two digits.
     */
    public static final String T_VALID_DATE_FORMAT = "yyyy.MM.dd";

    private long T_ID = 0; // INT `T_ID` BIGINT NOT NULL AUTO_INCREMENT COMMENT '编号',
    private String T_CODE = null; // CHAR(32) NULL DEFAULT NULL COMMENT '码',
    private long MB_ID = 0; // INT `MB_ID` BIGINT NOT NULL COMMENT '用户编号',
    private long C_ID = 0; // INT `C_ID` BIGINT NOT NULL COMMENT '优惠券模板编号',
    private long CR_ID = 0;
    private int T_PUBLISH_TYPE = 0; // SMALLINT `T_PUBLISH_TYPE` SMALLINT NOT NULL DEFAULT 0 COMMENT '发放方式',
    private Date T_ADD_DATE = null; // DATETIME `T_ADD_DATE` DATETIME NULL DEFAULT NULL COMMENT '申请时间',
    private int T_POINTS = 0; // SMALLINT `T_POINTS` SMALLINT NOT NULL DEFAULT 0 COMMENT '积分',
    /**
     * T_POINTS and T_MONEY are held as int while their columns are SMALLINT, so values above 32767
     * fit here but not in the column.
     */
    private int T_MONEY = 0; // SMALLINT `T_MONEY` SMALLINT NOT NULL DEFAULT 0 COMMENT '抵用金额',
    private Date T_VALID_START_DATE = null; // DATE `T_VALID_START_DATE` DATE NULL DEFAULT NULL COMMENT '有效期开始日期',
    private Date T_VALID_END_DATE = null; // DATE `T_VALID_END_DATE` DATE NULL DEFAULT NULL COMMENT '有效期结束日期',
    private String T_DIRECTIONS = null; // varchar(1024) `T_DIRECTIONS` varchar(1024) NULL DEFAULT NULL COMMENT '使用说明',
    private Date T_USED_DATE = null; // DATETIME `T_USED_DATE` DATETIME NULL DEFAULT NULL COMMENT '使用时间',
    /**
     * The default 0 equals T_STATE_UNUSE, so a ticket whose state was never set reads as unused.
     */
    private int T_STATE = 0; // int `T_STATE` int NOT NULL DEFAULT 0 COMMENT '状态 0-未使用 1-已使用 2-已过期 -1-已删除',

    /**
     * The field shares its name with its type. Inside this class, COUPON used as a simple name in
     * an expression refers to the field, not the class.
     */
    private COUPON COUPON = null;

    public long getT_ID() {
        return T_ID;
    }

    public void setT_ID(long t_ID) {
        this.T_ID = t_ID;
    }

    public String getT_CODE() {
        return T_CODE;
    }

    public void setT_CODE(String t_CODE) {
        this.T_CODE = t_CODE;
    }

    public long getMB_ID() {
        return MB_ID;
    }

    public void setMB_ID(long mB_ID) {
        this.MB_ID = mB_ID;
    }

    public long getC_ID() {
        return C_ID;
    }

    public void setC_ID(long c_ID) {
        this.C_ID = c_ID;
    }

    public long getCR_ID() {
        return CR_ID;
    }

    public void setCR_ID(long cR_ID) {
        this.CR_ID = cR_ID;
    }

    public int getT_PUBLISH_TYPE() {
        return T_PUBLISH_TYPE;
    }

    public void setT_PUBLISH_TYPE(int t_PUBLISH_TYPE) {
        this.T_PUBLISH_TYPE = t_PUBLISH_TYPE;
    }

    public Date getT_ADD_DATE() {
        return T_ADD_DATE;
    }

    public void setT_ADD_DATE(Date t_ADD_DATE) {
        this.T_ADD_DATE = t_ADD_DATE;
    }

    public int getT_POINTS() {
        return T_POINTS;
    }

    public void setT_POINTS(int t_POINTS) {
        this.T_POINTS = t_POINTS;
    }

    public int getT_MONEY() {
        return T_MONEY;
    }

    public void setT_MONEY(int t_MONEY) {
        this.T_MONEY = t_MONEY;
    }

    public Date getT_VALID_START_DATE() {
        return T_VALID_START_DATE;
    }

    public void setT_VALID_START_DATE(Date t_VALID_START_DATE) {
        this.T_VALID_START_DATE = t_VALID_START_DATE;
    }

    public Date getT_VALID_END_DATE() {
        return T_VALID_END_DATE;
    }

    public void setT_VALID_END_DATE(Date t_VALID_END_DATE) {
        this.T_VALID_END_DATE = t_VALID_END_DATE;
    }

    public String getT_DIRECTIONS() {
        return T_DIRECTIONS;
    }

    public void setT_DIRECTIONS(String t_DIRECTIONS) {
        this.T_DIRECTIONS = t_DIRECTIONS;
    }

    public Date getT_USED_DATE() {
        return T_USED_DATE;
    }

    public void setT_USED_DATE(Date t_USED_DATE) {
        this.T_USED_DATE = t_USED_DATE;
    }

    public int getT_STATE() {
        return T_STATE;
    }

    public void setT_STATE(int t_STATE) {
        this.T_STATE = t_STATE;
    }

    public COUPON getCOUPON() {
        return COUPON;
    }

    public void setCOUPON(COUPON cOUPON) {
        this.COUPON = cOUPON;
    }
}
