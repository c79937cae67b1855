package com.prirevan.gooddriver.model.json.firmware;

import com.prirevan.gooddriver.model.BaseJson;

/**
 * Field names are the JSON keys.
 */
public class FirmwareVersionConfig extends BaseJson
{
    private int FVC_ID;
    private String FVC_URL = null;

    public int getFVC_ID()
    {
        return FVC_ID;
    }

    public void setFVC_ID(int FVC_ID)
    {
        this.FVC_ID = FVC_ID;
    }

    public String getFVC_URL()
    {
        return FVC_URL;
    }

    public void setFVC_URL(String FVC_URL)
    {
        this.FVC_URL = FVC_URL;
    }
}
