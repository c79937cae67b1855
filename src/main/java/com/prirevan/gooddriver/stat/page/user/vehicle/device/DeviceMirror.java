/*
 * Device-page mirror click stat with page value 2 and no label.
 */
package com.prirevan.gooddriver.stat.page.user.vehicle.device;

/**
 * 车镜
 */
public class DeviceMirror extends BaseDeviceStat {

    public DeviceMirror() {
        super("车镜", 2);
    }

}
