package com.prirevan.gooddriver.model.bean;

import com.prirevan.gooddriver.tool.JsonHelper;

import java.io.Serializable;

/**
 * Base of the beans. A bean's field names are the JSON keys (JsonHelper maps them by reflection).
 */
public abstract class Bean implements Serializable
{
    @Override
    public String toString()
    {
        return JsonHelper.toJSON(this);
    }
}
