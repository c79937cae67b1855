/*
 * Package-private base for vehicle-page click stats; it only forwards the name and page value
 * upward.
 */
package com.prirevan.gooddriver.stat.page.user.vehicle;

import com.prirevan.gooddriver.stat.page.BaseClickStat;

/**
 * 车辆页统计基类
 */
abstract class BaseVehicleStat extends BaseClickStat {

    BaseVehicleStat(String name, int page) {
        super(name, page);
    }

}
