/*
 * Vehicle-page settings click stat with page value 3 and no label.
 */
package com.prirevan.gooddriver.stat.page.user.vehicle;

/**
 * 车辆设置
 */
public class VehicleSetting extends BaseVehicleStat {

    public VehicleSetting() {
        super("车辆设置", 3);
    }

}
