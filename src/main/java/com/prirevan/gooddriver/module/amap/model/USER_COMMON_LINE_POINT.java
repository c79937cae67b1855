package com.prirevan.gooddriver.module.amap.model;

import com.prirevan.gooddriver.model.BaseJson;

/**
 * A way point of a learned line (Baidu coordinates). Field names are the JSON keys.
 */
public class USER_COMMON_LINE_POINT extends BaseJson
{
    private double UCLP_LAT;
    private double UCLP_LNG;

    public USER_COMMON_LINE_POINT()
    {
    }

    public USER_COMMON_LINE_POINT(double lat, double lng)
    {
        this.UCLP_LAT = lat;
        this.UCLP_LNG = lng;
    }

    public double getLat()
    {
        return UCLP_LAT;
    }

    public double getLng()
    {
        return UCLP_LNG;
    }
}
