package com.prirevan.gooddriver.module.amap.model;

import com.prirevan.gooddriver.model.BaseJson;

/**
 * Field names are the JSON keys.
 */
public class USER_COMMON_LINE_GROUP_SIMPLE extends BaseJson
{
    private int UCL_RATE_PAIRED;

    public int getUCL_RATE_PAIRED()
    {
        return UCL_RATE_PAIRED;
    }

    public void setUCL_RATE_PAIRED(int UCL_RATE_PAIRED)
    {
        this.UCL_RATE_PAIRED = UCL_RATE_PAIRED;
    }
}
