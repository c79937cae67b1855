/*
 * Device-page HUD click stat with page value 4 and no label.
 */
package com.prirevan.gooddriver.stat.page.user.vehicle.device;

/**
 * HUD
 */
public class DeviceObdHUD extends BaseDeviceStat {

    public DeviceObdHUD() {
        super("HUD", 4);
    }
}
