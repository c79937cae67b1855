/*
 * Package-private base for device click stats; it only forwards the name and page value upward.
 */
package com.prirevan.gooddriver.stat.page.user.vehicle.device;

import com.prirevan.gooddriver.stat.page.BaseClickStat;

/**
 * 设备统计基类
 */
abstract class BaseDeviceStat extends BaseClickStat {

    BaseDeviceStat(String name, int page) {
        super(name, page);
    }

}
