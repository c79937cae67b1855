package com.prirevan.gooddriver.model.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * Field names mirror database columns, and the trailing comments give each column definition.
 */
public class TRAFFIC_VIOLATION_RECORD extends Bean implements Serializable {
    /**
     * A fixed id keeps older serialized records readable after compatible field changes. Change it
     * only when the serialized form becomes incompatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Handle status uses 1 and 2, not 0. The field defaults to TVR_HANDLE_STATUS_NONE, so a record
     * never set reads as "user chose not to handle yet".
     */
    public static final int TVR_HANDLE_STATUS_NONE = 2; // 用户选择暂不处理
    public static final int TVR_HANDLED_STATUS_DONE = 1; // 用户处理完违章

    /**
     * TVR_TYPE 0 means undefined and is the field default. Only 1 and 2 name real types.
     */
    public static final int TVR_TYPE_NONE = 0; // 类型未定义
    public static final int TVR_TYPE_SPEEDLIMIT = 1; // 测速
    public static final int TVR_TYPE_TRAFFICLIGHT = 2; // 闯红灯

    public static final int FLAG_LOADING = 1;

    private int TVR_ID = 0; // INT NOT AUTO COMMENT '编号',
    private int U_ID = 0; // INT NOT NULL COMMENT '用户编号',
    private int UV_ID = 0; // INT NOT NULL COMMENT '车辆编号',
    private int UVV_ID = 0; // INT NOT NULL COMMENT '车辆违章查询记录编号',
    private String UVV_NUMBER = null; // VARCHAR(24) DEFAULT NULL COMMENT '车牌号码',
    private String UVV_TYPE = null; // VARCHAR(16) DEFAULT NULL COMMENT '车牌类型',
    private String DP_CODE = null; // VARCHAR(2) DEFAULT NULL COMMENT '地级市代码',
    private String DC_CODE = null; // VARCHAR(8) DEFAULT NULL COMMENT '城市代码',
    private Date TVR_DATE = null; // DATETIME NULL COMMENT '违章时间',
    /**
     * Kept as free text beside TVR_DATE. The two are not derived from each other here.
     */
    private String TVR_DATE_AREA = null; // VARCHAR(32) DEFAULT NULL COMMENT '违章时间区域',
    private String TVR_ACT = null; // VARCHAR(256) DEFAULT NULL COMMENT '违章地点',
    private String TVR_CODE = null; // VARCHAR(8) DEFAULT NULL COMMENT '代码',
    private int TVR_FEN = 0; // SMALLINT NOT 0 COMMENT '扣分',
    private int TVR_MONEY = 0; // SMALLINT NOT 0 COMMENT '罚款',
    private String TVR_HANDLED = null; // VARCHAR(8) DEFAULT NULL COMMENT '处理',
    private String TVR_PAYNO = null; // VARCHAR(32) DEFAULT NULL COMMENT '缴费编号',
    /**
     * The column allows NULL, but a double defaults to 0. A missing location therefore reads as
     * 0,0, the same as a real point there. DECIMAL(10,7) holds up to three integer digits and
     * seven decimals, e.g. 113.1234567.
     */
    private double TVR_LONGITUDE = 0; // DECIMAL(10,7) DEFAULT NULL COMMENT '经度',
    private double TVR_LATITUDE = 0; // DECIMAL(10,7) DEFAULT NULL COMMENT '纬度',

    private int TVR_HANDLED_STATUS = TVR_HANDLE_STATUS_NONE; // 2:用户选择暂不处理 1:用户处理完违章
    private int TVR_TYPE = TVR_TYPE_NONE; // int(2) NOT NULL DEFAULT '0' COMMENT '类型 测速 1 红灯 2',

    public int getTVR_ID() {
        return TVR_ID;
    }

    public void setTVR_ID(int tVR_ID) {
        this.TVR_ID = tVR_ID;
    }

    public int getU_ID() {
        return U_ID;
    }

    public void setU_ID(int u_ID) {
        this.U_ID = u_ID;
    }

    public int getUVV_ID() {
        return UVV_ID;
    }

    public void setUVV_ID(int uVV_ID) {
        this.UVV_ID = uVV_ID;
    }

    public String getUVV_NUMBER() {
        return UVV_NUMBER;
    }

    public void setUVV_NUMBER(String uVV_NUMBER) {
        this.UVV_NUMBER = uVV_NUMBER;
    }

    public String getUVV_TYPE() {
        return UVV_TYPE;
    }

    public void setUVV_TYPE(String uVV_TYPE) {
        this.UVV_TYPE = uVV_TYPE;
    }

    public String getDP_CODE() {
        return DP_CODE;
    }

    public void setDP_CODE(String dP_CODE) {
        this.DP_CODE = dP_CODE;
    }

    public String getDC_CODE() {
        return DC_CODE;
    }

    public void setDC_CODE(String dC_CODE) {
        this.DC_CODE = dC_CODE;
    }

    public Date getTVR_DATE() {
        return TVR_DATE;
    }

    public void setTVR_DATE(Date tVR_DATE) {
        this.TVR_DATE = tVR_DATE;
    }

    public String getTVR_DATE_AREA() {
        return TVR_DATE_AREA;
    }

    public void setTVR_DATE_AREA(String tVR_DATE_AREA) {
        this.TVR_DATE_AREA = tVR_DATE_AREA;
    }

    public String getTVR_ACT() {
        return TVR_ACT;
    }

    public void setTVR_ACT(String tVR_ACT) {
        this.TVR_ACT = tVR_ACT;
    }

    public String getTVR_CODE() {
        return TVR_CODE;
    }

    public void setTVR_CODE(String tVR_CODE) {
        this.TVR_CODE = tVR_CODE;
    }

    public int getTVR_FEN() {
        return TVR_FEN;
    }

    public void setTVR_FEN(int tVR_FEN) {
        this.TVR_FEN = tVR_FEN;
    }

    public int getTVR_MONEY() {
        return TVR_MONEY;
    }

    public void setTVR_MONEY(int tVR_MONEY) {
        this.TVR_MONEY = tVR_MONEY;
    }

    public String getTVR_HANDLED() {
        return TVR_HANDLED;
    }

    public void setTVR_HANDLED(String tVR_HANDLED) {
        this.TVR_HANDLED = tVR_HANDLED;
    }

    public String getTVR_PAYNO() {
        return TVR_PAYNO;
    }

    public void setTVR_PAYNO(String tVR_PAYNO) {
        this.TVR_PAYNO = tVR_PAYNO;
    }

    public double getTVR_LONGITUDE() {
        return TVR_LONGITUDE;
    }

    public void setTVR_LONGITUDE(double tVR_LONGITUDE) {
        TVR_LONGITUDE = tVR_LONGITUDE;
    }

    public double getTVR_LATITUDE() {
        return TVR_LATITUDE;
    }

    public void setTVR_LATITUDE(double tVR_LATITUDE) {
        TVR_LATITUDE = tVR_LATITUDE;
    }

    public int getTVR_HANDLED_STATUS() {
        return TVR_HANDLED_STATUS;
    }

    public void setTVR_HANDLED_STATUS(int tVR_HANDLED_STATUS) {
        TVR_HANDLED_STATUS = tVR_HANDLED_STATUS;
    }

    public int getUV_ID() {
        return UV_ID;
    }

    public void setUV_ID(int uV_ID) {
        UV_ID = uV_ID;
    }

    public int getTVR_TYPE() {
        return TVR_TYPE;
    }

    public void setTVR_TYPE(int tVR_TYPE) {
        TVR_TYPE = tVR_TYPE;
    }

}
