package com.prirevan.gooddriver.module.analyze.model;

import com.prirevan.gooddriver.model.BaseJson;

/**
 * The user's analysis parameters from the server: whether lines are recommended, and the least
 * share of past routes (UAP_PERCENT) an address needs to be recommended. Field names are the JSON
 * keys.
 */
public class USER_ANALYSIS_PARAMS extends BaseJson
{
    /**
     * 推荐开关 1:开
     */
    private int UAP_RECOMMEND = 1;

    private float UAP_PERCENT = 0.3f;

    public float getUAP_PERCENT()
    {
        return UAP_PERCENT;
    }

    public boolean isRecommend()
    {
        return UAP_RECOMMEND == 1;
    }
}
