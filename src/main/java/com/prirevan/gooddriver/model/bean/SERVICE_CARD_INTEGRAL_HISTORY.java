/*
 * Holds one change to a service card's points balance as a serializable bean: the signed amount,
 * the balance after the change, the card id, the operator, the service name, the time and a
 * change-type name. getType works out whether points were added or deducted from the sign of the
 * amount alone.
 */
package com.prirevan.gooddriver.model.bean;

import java.io.Serializable;
import java.util.Date;

public class SERVICE_CARD_INTEGRAL_HISTORY implements Serializable {

    /**
     * These are the text values meant for MACH_CHANGE_TYPE_NAME. Nothing in the class checks that
     * field against them, and getType does not read it.
     */
    public static final String DEDUCTION = "抵扣";
    public static final String ADD = "获赠";
    public static final int TYPE_ADD = 1;// 增加
    public static final int TYPE_DEDUCTION = -1;// 减少

    private long MACH_ID = 0;//卡积分履历主键
    private Date MACH_OPERATE_TIME = null;// 操作时间
    private String SP_NAME = null;// String SP_NAME 完整名称（每家服务都有自己的名称）
    private String OPERATOR_NAME = null;// 操作员
    /**
     * The amount is signed, and its sign alone decides what getType returns.
     */
    private float MACH_CHANGE_POINTS = 0f;// String 积分变动（加或者减）
    /**
     * Stored as set. It is never recomputed from MACH_CHANGE_POINTS, so a caller must keep the two
     * consistent.
     */
    private float MACH_NEW_ACCOUNT_POINTS = 0f;//MACH_NEW_ACCOUNT_POINTS - 变动后积分账点
    private long MC_ID = 0;//MC_ID - 卡ID
    private String MACH_CHANGE_TYPE_NAME = null;//MACH_CHANGE_TYPE_NAME - 变动类型名称（获赠、抵扣）  the optional must be from [ADD, DEDUCTION]

    /**
     * Only a strictly positive amount counts as an addition. For example, 3.5f gives TYPE_ADD (1),
     * while -5f and 0f both give TYPE_DEDUCTION (-1). NaN also gives -1, because any comparison
     * with NaN is false.
     */
    public int getType() {
        return MACH_CHANGE_POINTS > 0 ? TYPE_ADD : TYPE_DEDUCTION;
    }

    public long getMACH_ID() {
        return MACH_ID;
    }

    public void setMACH_ID(long MACH_ID) {
        this.MACH_ID = MACH_ID;
    }

    public Date getMACH_OPERATE_TIME() {
        return MACH_OPERATE_TIME;
    }

    public void setMACH_OPERATE_TIME(Date MACH_OPERATE_TIME) {
        this.MACH_OPERATE_TIME = MACH_OPERATE_TIME;
    }

    public String getSP_NAME() {
        return SP_NAME;
    }

    public void setSP_NAME(String SP_NAME) {
        this.SP_NAME = SP_NAME;
    }

    public String getOPERATOR_NAME() {
        return OPERATOR_NAME;
    }

    public void setOPERATOR_NAME(String OPERATOR_NAME) {
        this.OPERATOR_NAME = OPERATOR_NAME;
    }

    public float getMACH_CHANGE_POINTS() {
        return MACH_CHANGE_POINTS;
    }

    public void setMACH_CHANGE_POINTS(float MACH_CHANGE_POINTS) {
        this.MACH_CHANGE_POINTS = MACH_CHANGE_POINTS;
    }

    public float getMACH_NEW_ACCOUNT_POINTS() {
        return MACH_NEW_ACCOUNT_POINTS;
    }

    public void setMACH_NEW_ACCOUNT_POINTS(float MACH_NEW_ACCOUNT_POINTS) {
        this.MACH_NEW_ACCOUNT_POINTS = MACH_NEW_ACCOUNT_POINTS;
    }

    public long getMC_ID() {
        return MC_ID;
    }

    public void setMC_ID(long MC_ID) {
        this.MC_ID = MC_ID;
    }

    public String getMACH_CHANGE_TYPE_NAME() {
        return MACH_CHANGE_TYPE_NAME;
    }

    public void setMACH_CHANGE_TYPE_NAME(String MACH_CHANGE_TYPE_NAME) {
        this.MACH_CHANGE_TYPE_NAME = MACH_CHANGE_TYPE_NAME;
    }

}
