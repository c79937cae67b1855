/*
 * User-page vehicle click stat with page value 5; an index of 0 or more gives a one-based label,
 * so 0 becomes 车辆1, and a negative index sets no label.
 */
package com.prirevan.gooddriver.stat.page.user;

/**
 * 车辆详情
 */
public class UserVehicle extends BaseUserStat {

    public UserVehicle(int vehicleIndex) {
        super("车辆", 5);
        if (vehicleIndex >= 0) {
            setLabel("车辆" + (vehicleIndex + 1));
        }
    }

}
