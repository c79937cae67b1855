package com.prirevan.gooddriver.module.amap.model;

import com.prirevan.gooddriver.model.BaseJson;

/**
 * Field names are the JSON keys.
 */
public class USER_COMMON_LINE_GROUP extends BaseJson
{
    private double UCL_END_LAT;
    private double UCL_END_LNG;
    private int UCL_RATE_PAIRED;

    public double getUCL_END_LAT()
    {
        return UCL_END_LAT;
    }

    public void setUCL_END_LAT(double UCL_END_LAT)
    {
        this.UCL_END_LAT = UCL_END_LAT;
    }

    public double getUCL_END_LNG()
    {
        return UCL_END_LNG;
    }

    public void setUCL_END_LNG(double UCL_END_LNG)
    {
        this.UCL_END_LNG = UCL_END_LNG;
    }

    public int getUCL_RATE_PAIRED()
    {
        return UCL_RATE_PAIRED;
    }

    public void setUCL_RATE_PAIRED(int UCL_RATE_PAIRED)
    {
        this.UCL_RATE_PAIRED = UCL_RATE_PAIRED;
    }
}
