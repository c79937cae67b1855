/*
 * Serializable record of one gas station: owner id, name, address, agency, code, coordinates,
 * category, status and distance, each with a plain getter and setter. Category and status take
 * values from the int constants below, and the code field can be compared with the six-digit
 * string constants. Two independent distance fields both start at -1, and setting one does not
 * change the other.
 */
package com.prirevan.gooddriver.model.bean;

import java.io.Serializable;

/**
 * 用户导航 加油站
 */
public class USER_NAVI_GAS_STATION implements Serializable {

    public static final int UNGS_TYPE_OFTEN = 1;//常去
    public static final int UNGS_TYPE_ROAD = 2;//沿路
    public static final int UNGS_TYPE_NEAR = 3;//最近
    public static final int UNGS_TYPE_MORE = -1;//更多

    /**
     * Six-digit code strings; compare them with equals, since they are Strings.
     */
    public static final String UNGS_CODE_010101 = "010101";
    public static final String UNGS_CODE_010100 = "010100";
    public static final String UNGS_CODE_010102 = "010102";
    public static final String UNGS_CODE_010103 = "010103";
    public static final String UNGS_CODE_010104 = "010104";
    public static final String UNGS_CODE_010105 = "010105";
    public static final String UNGS_CODE_010107 = "010107";
    public static final String UNGS_CODE_010108 = "010108";
    public static final String UNGS_CODE_010109 = "010109";
    public static final String UNGS_CODE_010110 = "010110";
    public static final String UNGS_CODE_010111 = "010111";
    public static final String UNGS_CODE_010112 = "010112";

    public static final int UNGS_STATUS_DELETE = 0;
    public static final int UNGS_STATUS_NORMAL = 1;

    //主键
    private int UNGS_ID = 0;
    //外键
    private int U_ID = 0;
    //名称
    private String UNGS_NAME = null;
    //地址
    private String UNGS_ADDRESS = null;
    private String UNGS_AGENCY = null;
    private String UNGS_CODE = null;

    //类型 1:常去 2:沿路 3:最近 -1:更多
    private int UNGS_TYPE = UNGS_TYPE_OFTEN;
    //纬度
    private double UNGS_LAT = 0;
    //经度
    private double UNGS_LNG = 0;
    //状态 0:删除 1:正常
    private int UNGS_STATUS = UNGS_STATUS_NORMAL;
    //距离
    private float UNGS_DISTANCE = -1;

    public int getUNGS_ID() {
        return UNGS_ID;
    }

    public void setUNGS_ID(int UNGS_ID) {
        this.UNGS_ID = UNGS_ID;
    }

    public int getU_ID() {
        return U_ID;
    }

    public void setU_ID(int u_ID) {
        U_ID = u_ID;
    }

    public String getUNGS_NAME() {
        return UNGS_NAME;
    }

    public void setUNGS_NAME(String UNGS_NAME) {
        this.UNGS_NAME = UNGS_NAME;
    }

    public String getUNGS_ADDRESS() {
        return UNGS_ADDRESS;
    }

    public void setUNGS_ADDRESS(String UNGS_ADDRESS) {
        this.UNGS_ADDRESS = UNGS_ADDRESS;
    }

    public String getUNGS_AGENCY() {
        return UNGS_AGENCY;
    }

    public void setUNGS_AGENCY(String UNGS_AGENCY) {
        this.UNGS_AGENCY = UNGS_AGENCY;
    }

    public String getUNGS_CODE() {
        return UNGS_CODE;
    }

    public void setUNGS_CODE(String UNGS_CODE) {
        this.UNGS_CODE = UNGS_CODE;
    }

    public int getUNGS_TYPE() {
        return UNGS_TYPE;
    }

    public void setUNGS_TYPE(int UNGS_TYPE) {
        this.UNGS_TYPE = UNGS_TYPE;
    }

    public double getUNGS_LAT() {
        return UNGS_LAT;
    }

    public void setUNGS_LAT(double UNGS_LAT) {
        this.UNGS_LAT = UNGS_LAT;
    }

    public double getUNGS_LNG() {
        return UNGS_LNG;
    }

    public void setUNGS_LNG(double UNGS_LNG) {
        this.UNGS_LNG = UNGS_LNG;
    }

    public int getUNGS_STATUS() {
        return UNGS_STATUS;
    }

    public void setUNGS_STATUS(int UNGS_STATUS) {
        this.UNGS_STATUS = UNGS_STATUS;
    }

    public float getUNGS_DISTANCE() {
        return UNGS_DISTANCE;
    }

    public void setUNGS_DISTANCE(float UNGS_DISTANCE) {
        this.UNGS_DISTANCE = UNGS_DISTANCE;
    }

    /**
     * Separate from UNGS_DISTANCE, with its own -1 default; the two setters do not update each
     * other.
     */
    private float distance = -1;

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getDistance() {
        return distance;
    }
}
