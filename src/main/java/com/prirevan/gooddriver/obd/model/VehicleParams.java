/*
 * Bundles a vehicle's identity fields with three optional parameter groups that travel with a
 * connection. Two derived flags resolve the user's settings against defaults. For start-stop, a
 * non-zero user setting overrides the vehicle's own startStopMode. Mixed power is true only when
 * the user set it to 1.
 */
package com.prirevan.gooddriver.obd.model;

import com.prirevan.gooddriver.obd.params.VehicleConfigParams;
import com.prirevan.gooddriver.obd.params.VehiclePrivateParams;
import com.prirevan.gooddriver.obd.params.VehicleSettingParams;

/**
 * 车辆参数：连接时带给设备连接和车辆任务
 */
public class VehicleParams {
    private int uId;
    /**
     * Key under which VehicleConnect.findProtocol stores and looks up the protocol found for this
     * vehicle through VehicleConfig.
     */
    private int uvId;
    private int dvnId;
    private String brand;
    private String series;
    private String type;

    /**
     * 1: 有启停, -1: 没有启停, 0: 未知
     */
    private int startStopMode = 0;

    /**
     * Any of these may be left null; isStartStop, isMixPower and VehicleConnect check for null
     * before using them.
     */
    private VehiclePrivateParams vehiclePrivateParams;
    private VehicleConfigParams vehicleConfigParams;
    private VehicleSettingParams vehicleSettingParams;

    public int getUId() {
        return uId;
    }

    public void setUId(int uId) {
        this.uId = uId;
    }

    public int getUvId() {
        return uvId;
    }

    public void setUvId(int uvId) {
        this.uvId = uvId;
    }

    public void setDvnId(int dvnId) {
        this.dvnId = dvnId;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setStartStopMode(int startStopMode) {
        this.startStopMode = startStopMode;
    }

    /**
     * 车辆是否有启停：用户设置优先，其次是车型字典
     */
    public boolean isStartStop() {
        VehicleSettingParams settingParams = vehicleSettingParams;
        // Example: a setting of -1 returns false even when startStopMode is 1; a setting of 0
        // falls through to startStopMode, where only 1 counts, so an unknown 0 reads as no
        // start-stop.
        if (settingParams != null && settingParams.getStartStopMode() != 0)
            return settingParams.getStartStopMode() == 1;
        return startStopMode == 1;
    }

    /**
     * 是否混合动力：用户设置为 1 时
     */
    public boolean isMixPower() {
        VehicleSettingParams settingParams = vehicleSettingParams;
        // Missing settings and modes 0 and -1 all give false.
        return settingParams != null && settingParams.getMixPowerMode() == 1;
    }

    public VehiclePrivateParams getVehiclePrivateParams() {
        return vehiclePrivateParams;
    }

    public void setVehiclePrivateParams(VehiclePrivateParams vehiclePrivateParams) {
        this.vehiclePrivateParams = vehiclePrivateParams;
    }

    public VehicleConfigParams getVehicleConfigParams() {
        return vehicleConfigParams;
    }

    public void setVehicleConfigParams(VehicleConfigParams vehicleConfigParams) {
        this.vehicleConfigParams = vehicleConfigParams;
    }

    public VehicleSettingParams getVehicleSettingParams() {
        return vehicleSettingParams;
    }

    public void setVehicleSettingParams(VehicleSettingParams vehicleSettingParams) {
        this.vehicleSettingParams = vehicleSettingParams;
    }
}
