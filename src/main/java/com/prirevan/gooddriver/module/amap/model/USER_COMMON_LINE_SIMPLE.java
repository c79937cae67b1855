package com.prirevan.gooddriver.module.amap.model;

import com.prirevan.gooddriver.model.BaseJson;

/**
 * Field names are the JSON keys.
 */
public class USER_COMMON_LINE_SIMPLE extends BaseJson
{
    private int UCL_ID;

    public int getUCL_ID()
    {
        return UCL_ID;
    }

    public void setUCL_ID(int UCL_ID)
    {
        this.UCL_ID = UCL_ID;
    }
}
