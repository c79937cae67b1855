/*
 * Holds the position and time a recommendation is computed for, both fixed at construction;
 * RecommendAddress.count skips excluding the current place when the position is null.
 */
package com.prirevan.gooddriver.module.analyze.model;

import com.prirevan.gooddriver.model.location.BaiduLatLng;

import java.util.Date;

/**
 * Where and when a recommendation is asked for (Baidu coordinates).
 */
public class Now
{
    private final BaiduLatLng nowLatLng;
    private final Date nowTime;

    public Now(BaiduLatLng nowLatLng, Date nowTime)
    {
        this.nowLatLng = nowLatLng;
        this.nowTime = nowTime;
    }

    public BaiduLatLng getNowLatLng()
    {
        return nowLatLng;
    }

    public Date getNowTime()
    {
        return nowTime;
    }
}
