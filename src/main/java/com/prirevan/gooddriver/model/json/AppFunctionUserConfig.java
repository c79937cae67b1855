package com.prirevan.gooddriver.model.json;

import com.prirevan.gooddriver.model.BaseJson;

/**
 * Whether an app function (AFC_ID) is switched on for the user. Field names are the JSON keys.
 */
public class AppFunctionUserConfig extends BaseJson
{
    /**
     * 1:开启
     */
    private int AFC_STATE;

    private int AFC_ID;

    public int getAFC_ID()
    {
        return AFC_ID;
    }

    public boolean isOpen()
    {
        return AFC_STATE == 1;
    }
}
