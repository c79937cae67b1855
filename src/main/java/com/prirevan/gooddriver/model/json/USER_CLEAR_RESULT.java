package com.prirevan.gooddriver.model.json;

import com.prirevan.gooddriver.model.BaseJson;

/**
 * Field names are the JSON keys.
 */
public class USER_CLEAR_RESULT extends BaseJson
{
    private int COUNT;
    private String RESULT = null;
    private String VIN = null;

    public int getCOUNT()
    {
        return COUNT;
    }

    public void setCOUNT(int COUNT)
    {
        this.COUNT = COUNT;
    }

    public String getRESULT()
    {
        return RESULT;
    }

    public void setRESULT(String RESULT)
    {
        this.RESULT = RESULT;
    }

    public String getVIN()
    {
        return VIN;
    }

    public void setVIN(String VIN)
    {
        this.VIN = VIN;
    }
}
