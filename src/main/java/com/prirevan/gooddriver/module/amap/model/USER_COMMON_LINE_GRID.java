package com.prirevan.gooddriver.module.amap.model;

import com.prirevan.gooddriver.model.BaseJson;

/**
 * Field names are the JSON keys.
 */
public class USER_COMMON_LINE_GRID extends BaseJson
{
    private int ULG_LAT;
    private int ULG_LNG;

    public int getULG_LAT()
    {
        return ULG_LAT;
    }

    public void setULG_LAT(int ULG_LAT)
    {
        this.ULG_LAT = ULG_LAT;
    }

    public int getULG_LNG()
    {
        return ULG_LNG;
    }

    public void setULG_LNG(int ULG_LNG)
    {
        this.ULG_LNG = ULG_LNG;
    }
}
