/*
 * Vehicle-page remove-vehicle click stat with page value 4 and no label.
 */
package com.prirevan.gooddriver.stat.page.user.vehicle;

/**
 * 移除车辆
 */
public class VehicleDelete extends BaseVehicleStat {

    public VehicleDelete() {
        super("移除车辆", 4);
    }

}
