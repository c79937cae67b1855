/*
 * Abstract base for OBD driving tasks; it keeps the LocalRoute given at construction, through
 * which subclasses reach the device, vehicle and route data.
 */
package com.prirevan.gooddriver.module.driving.obd;

import com.prirevan.gooddriver.module.driving.AbsDriving;
import com.prirevan.gooddriver.module.driving.LocalRoute;

/**
 * OBD 数据的抽象，封装一些公用的方法
 */
abstract class AbsDrivingObd extends AbsDriving
{
    final LocalRoute mLocalRoute;

    AbsDrivingObd(String name, LocalRoute localRoute)
    {
        super(name);

        mLocalRoute = localRoute;
    }

}
