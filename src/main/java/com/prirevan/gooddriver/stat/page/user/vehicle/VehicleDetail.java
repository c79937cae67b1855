/*
 * Vehicle-page detail click stat with page value 1 and no label.
 */
package com.prirevan.gooddriver.stat.page.user.vehicle;

/**
 * 车辆详情
 */
public class VehicleDetail extends BaseVehicleStat {

    public VehicleDetail() {
        super("车辆详情", 1);
    }

}
