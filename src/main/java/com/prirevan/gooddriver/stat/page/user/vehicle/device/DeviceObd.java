/*
 * Device-page box click stat with page value 1 and no label.
 */
package com.prirevan.gooddriver.stat.page.user.vehicle.device;

/**
 * 盒子
 */
public class DeviceObd extends BaseDeviceStat {

    public DeviceObd() {
        super("盒子", 1);
    }
}
