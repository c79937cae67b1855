/*
 * Holds settings tied to a user vehicle in two groups: upper-case fields that getSettingData fills
 * from a USER_VEHICLE plus fixed defaults, and lower-case text fields such as road, wet and the
 * tire values that only their own accessors read and write. getSettingData builds a fresh
 * instance, copies the ids, front and rear tire values and gas from the vehicle and the speed
 * adjustment from VehicleDataControler.getCommonJson, then sets default additive and road text and
 * UVPS_SCREENSHOT to 1. No shown code links the two groups.
 */
package com.prirevan.gooddriver.model.bean;

import com.prirevan.gooddriver.controler.VehicleDataControler;

public class USER_VEHICLE_PERFORM_SETTING {
    private int U_ID = 0;
    private int UV_ID = 0;
    /**
     * getSettingData fills the front and rear values from the vehicle's DGT_FRONT_TIRES and
     * DGT_REAR_TIRES; DVN_TIRES_NAME and DVN_TIRES_SERIES stay null unless set.
     */
    private String DVN_TIRES_FRONT = null;
    private String DVN_TIRES_REAR = null;
    private String DVN_TIRES_NAME = null;
    private String DVN_TIRES_SERIES = null;
    private int UV_SPEED_ADJUST = 0;
    private String UVPS_FUEL_ADDITIVES = null;
    private String UVPS_ROAD_TYPE = null;
    private String UV_GAS = null;
    private int UVPS_SCREENSHOT = 0;

    /**
     * This group is separate from the fields above: getSettingData leaves all nine null.
     */
    private String road = null;
    private String wet = null;
    private String oilAdd = null;
    private String gas = null;
    private String tireBand = null;
    private String tireType = null;
    private String tireFront = null;
    private String tireRear = null;
    private String remark = null;

    /**
     * userVehicle must be non-null, or the first getter call on it throws NullPointerException.
     * Each call returns a new instance, so later setter calls on the result leave the vehicle's
     * own fields unchanged.
     */
    public static USER_VEHICLE_PERFORM_SETTING getSettingData(USER_VEHICLE userVehicle) {
        USER_VEHICLE_PERFORM_SETTING setting = new USER_VEHICLE_PERFORM_SETTING();
        setting.setU_ID(userVehicle.getU_ID());
        setting.setUV_ID(userVehicle.getUV_ID());
        setting.setDVN_TIRES_FRONT(userVehicle.getDGT_FRONT_TIRES());
        setting.setDVN_TIRES_REAR(userVehicle.getDGT_REAR_TIRES());
        setting.setUV_GAS(userVehicle.getUV_GAS());
        // The speed adjustment is read from the object VehicleDataControler.getCommonJson returns
        // for this vehicle, not from a field of userVehicle, and that object must be non-null for
        // this line to complete.
        setting.setUV_SPEED_ADJUST(VehicleDataControler.getCommonJson(userVehicle).getUV_SPEED_ADJUST());
        // Fixed Chinese default texts for fuel additive and road type, stored as is, so any code
        // comparing these fields must use exactly the same strings.
        setting.setUVPS_FUEL_ADDITIVES("无添加剂");
        setting.setUVPS_ROAD_TYPE("柏油路面");
        // Set to 1 here, while an instance built with new holds 0.
        setting.setUVPS_SCREENSHOT(1);
        return setting;
    }

    public int getU_ID() {
        return U_ID;
    }

    public int getUV_ID() {
        return UV_ID;
    }

    public String getDVN_TIRES_FRONT() {
        return DVN_TIRES_FRONT;
    }

    public String getDVN_TIRES_REAR() {
        return DVN_TIRES_REAR;
    }

    public String getDVN_TIRES_NAME() {
        return DVN_TIRES_NAME;
    }

    public String getDVN_TIRES_SERIES() {
        return DVN_TIRES_SERIES;
    }

    public int getUV_SPEED_ADJUST() {
        return UV_SPEED_ADJUST;
    }

    public String getUVPS_FUEL_ADDITIVES() {
        return UVPS_FUEL_ADDITIVES;
    }

    public String getUVPS_ROAD_TYPE() {
        return UVPS_ROAD_TYPE;
    }

    public String getUV_GAS() {
        return UV_GAS;
    }

    public int getUVPS_SCREENSHOT() {
        return UVPS_SCREENSHOT;
    }

    public void setU_ID(int u_ID) {
        U_ID = u_ID;
    }

    public void setUV_ID(int UV_ID) {
        this.UV_ID = UV_ID;
    }

    public void setDVN_TIRES_FRONT(String DVN_TIRES_FRONT) {
        this.DVN_TIRES_FRONT = DVN_TIRES_FRONT;
    }

    public void setDVN_TIRES_REAR(String DVN_TIRES_REAR) {
        this.DVN_TIRES_REAR = DVN_TIRES_REAR;
    }

    public void setDVN_TIRES_NAME(String DVN_TIRES_NAME) {
        this.DVN_TIRES_NAME = DVN_TIRES_NAME;
    }

    public void setDVN_TIRES_SERIES(String DVN_TIRES_SERIES) {
        this.DVN_TIRES_SERIES = DVN_TIRES_SERIES;
    }

    public void setUV_SPEED_ADJUST(int UV_SPEED_ADJUST) {
        this.UV_SPEED_ADJUST = UV_SPEED_ADJUST;
    }

    public void setUVPS_FUEL_ADDITIVES(String UVPS_FUEL_ADDITIVES) {
        this.UVPS_FUEL_ADDITIVES = UVPS_FUEL_ADDITIVES;
    }

    public void setUVPS_ROAD_TYPE(String UVPS_ROAD_TYPE) {
        this.UVPS_ROAD_TYPE = UVPS_ROAD_TYPE;
    }

    public void setUV_GAS(String UV_GAS) {
        this.UV_GAS = UV_GAS;
    }

    public void setUVPS_SCREENSHOT(int UVPS_SCREENSHOT) {
        this.UVPS_SCREENSHOT = UVPS_SCREENSHOT;
    }

    public String getRoad() {
        return road;
    }

    public void setRoad(String road) {
        this.road = road;
    }

    public String getWet() {
        return wet;
    }

    public void setWet(String wet) {
        this.wet = wet;
    }

    public String getOilAdd() {
        return oilAdd;
    }

    public void setOilAdd(String oilAdd) {
        this.oilAdd = oilAdd;
    }

    public String getGas() {
        return gas;
    }

    public void setGas(String gas) {
        this.gas = gas;
    }

    public String getTireBand() {
        return tireBand;
    }

    public void setTireBand(String tireBand) {
        this.tireBand = tireBand;
    }

    public String getTireType() {
        return tireType;
    }

    public void setTireType(String tireType) {
        this.tireType = tireType;
    }

    public String getTireFront() {
        return tireFront;
    }

    public void setTireFront(String tireFront) {
        this.tireFront = tireFront;
    }

    public String getTireRear() {
        return tireRear;
    }

    public void setTireRear(String tireRear) {
        this.tireRear = tireRear;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }


}
