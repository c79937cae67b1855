package com.prirevan.gooddriver.task.model;

import com.prirevan.gooddriver.model.BaseJson;

/**
 * Field names are the JSON keys.
 */
public class UserRearviewUsage extends BaseJson
{
    private int U_ID;

    public int getU_ID()
    {
        return U_ID;
    }
}
