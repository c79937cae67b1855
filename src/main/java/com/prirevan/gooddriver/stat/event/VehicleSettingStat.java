/*
 * Records a vehicle-settings event under a fixed event name, with the caller's label attached.
 */
package com.prirevan.gooddriver.stat.event;

/**
 * 设置中心
 */
public class VehicleSettingStat extends BaseEventStat {

    /**
     * @param label
     */
    public VehicleSettingStat(String label) {
        super("车辆设置");
        setLabel(label);
    }

}
