/*
 * Vehicle-page device click stat with page value 2 and no label.
 */
package com.prirevan.gooddriver.stat.page.user.vehicle;

/**
 * 设备
 */
public class VehicleDevice extends BaseVehicleStat {

    public VehicleDevice() {
        super("设备", 2);
    }

}
