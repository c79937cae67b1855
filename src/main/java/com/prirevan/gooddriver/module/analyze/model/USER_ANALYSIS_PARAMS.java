package com.prirevan.gooddriver.module.analyze.model;

import com.prirevan.gooddriver.model.BaseJson;

/**
 * Field names are the JSON keys.
 */
public class USER_ANALYSIS_PARAMS extends BaseJson
{
    private float UAP_PERCENT;

    public float getUAP_PERCENT()
    {
        return UAP_PERCENT;
    }

    public void setUAP_PERCENT(float UAP_PERCENT)
    {
        this.UAP_PERCENT = UAP_PERCENT;
    }
}
