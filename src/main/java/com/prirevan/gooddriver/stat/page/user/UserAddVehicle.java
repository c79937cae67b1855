/*
 * User-page add-vehicle click stat with page value 4 and no label.
 */
package com.prirevan.gooddriver.stat.page.user;

/**
 * 添加车辆
 */
public class UserAddVehicle extends BaseUserStat {

    public UserAddVehicle() {
        super("添加车辆", 4);
    }

}
