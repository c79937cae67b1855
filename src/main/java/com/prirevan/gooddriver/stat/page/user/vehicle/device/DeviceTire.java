/*
 * Device-page tire-pressure click stat with page value 3 and no label.
 */
package com.prirevan.gooddriver.stat.page.user.vehicle.device;

/**
 * 胎压
 */
public class DeviceTire extends BaseDeviceStat {

    public DeviceTire() {
        super("胎压", 3);
    }
}
