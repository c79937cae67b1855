package com.prirevan.gooddriver_connect.ui.model;

import com.prirevan.gooddriver.model.BaseJson;

/**
 * Field names are the JSON keys.
 */
public class DictVehicle extends BaseJson
{
    private int DVN_ID;
    private int UV_ID;

    public int getDVN_ID()
    {
        return DVN_ID;
    }

    public void setDVN_ID(int DVN_ID)
    {
        this.DVN_ID = DVN_ID;
    }

    public int getUV_ID()
    {
        return UV_ID;
    }

    public void setUV_ID(int UV_ID)
    {
        this.UV_ID = UV_ID;
    }
}
