/*
 * Home-page vehicle-switch click stat with page value 1 and no label.
 */
package com.prirevan.gooddriver.stat.page.index;

/**
 * 车辆切换
 */
public class IndexVehicleSwitch extends BaseIndexStat {

    public IndexVehicleSwitch() {
        super("车辆切换", 1);
    }

}
