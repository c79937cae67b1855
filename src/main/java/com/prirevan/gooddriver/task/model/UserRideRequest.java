package com.prirevan.gooddriver.task.model;

import com.prirevan.gooddriver.model.BaseJson;

/**
 * Field names are the JSON keys.
 */
public class UserRideRequest extends BaseJson
{
    private int UV_ID;

    public int getUV_ID()
    {
        return UV_ID;
    }
}
