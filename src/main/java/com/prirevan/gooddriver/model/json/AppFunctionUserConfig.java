package com.prirevan.gooddriver.model.json;

import com.prirevan.gooddriver.model.BaseJson;

/**
 * Field names are the JSON keys.
 */
public class AppFunctionUserConfig extends BaseJson
{
    private int AFC_ID;

    public int getAFC_ID()
    {
        return AFC_ID;
    }

    public void setAFC_ID(int AFC_ID)
    {
        this.AFC_ID = AFC_ID;
    }
}
