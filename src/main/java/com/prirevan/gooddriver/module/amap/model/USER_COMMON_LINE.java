package com.prirevan.gooddriver.module.amap.model;

import com.prirevan.gooddriver.model.BaseJson;

/**
 * Field names are the JSON keys.
 */
public class USER_COMMON_LINE extends BaseJson
{
    private double UCL_BEGIN_LAT;
    private double UCL_BEGIN_LNG;
    private String UCL_END_ADDR = null;
    private double UCL_END_LAT;
    private double UCL_END_LNG;

    public double getUCL_BEGIN_LAT()
    {
        return UCL_BEGIN_LAT;
    }

    public void setUCL_BEGIN_LAT(double UCL_BEGIN_LAT)
    {
        this.UCL_BEGIN_LAT = UCL_BEGIN_LAT;
    }

    public double getUCL_BEGIN_LNG()
    {
        return UCL_BEGIN_LNG;
    }

    public void setUCL_BEGIN_LNG(double UCL_BEGIN_LNG)
    {
        this.UCL_BEGIN_LNG = UCL_BEGIN_LNG;
    }

    public String getUCL_END_ADDR()
    {
        return UCL_END_ADDR;
    }

    public void setUCL_END_ADDR(String UCL_END_ADDR)
    {
        this.UCL_END_ADDR = UCL_END_ADDR;
    }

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
}
