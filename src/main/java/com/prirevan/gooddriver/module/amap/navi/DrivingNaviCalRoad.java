/*
 * Route calculator for driving whose waitNetwork hook always returns true.
 */
package com.prirevan.gooddriver.module.amap.navi;

import android.content.Context;

public class DrivingNaviCalRoad extends NaviCalRoad
{
    DrivingNaviCalRoad(Context context)
    {
        super(context);
    }

    @Override
    protected final boolean waitNetwork()
    {
        return true;
    }
}
