package com.prirevan.gooddriver.model.json;

import java.util.List;

import com.prirevan.gooddriver.model.BaseJson;

/**
 * What a fault clear read before or after it ran: the number and list of codes, the OBD values
 * read (ITEMs), the VIN and the mode 4 reply. Field names are the JSON keys.
 */
public class USER_CLEAR_RESULT extends BaseJson
{
    private List<String> CODEs = null;
    private List<USER_CLEAR_ITEM> ITEMs = null;

    private int COUNT;
    private String RESULT = null;
    private String VIN = null;

    public void setCOUNT(int COUNT)
    {
        this.COUNT = COUNT;
    }

    public void setRESULT(String RESULT)
    {
        this.RESULT = RESULT;
    }

    public void setVIN(String VIN)
    {
        this.VIN = VIN;
    }

    public List<String> getCODEs()
    {
        return CODEs;
    }

    public void setCODEs(List<String> CODEs)
    {
        this.CODEs = CODEs;
    }

    public void setITEMs(List<USER_CLEAR_ITEM> ITEMs)
    {
        this.ITEMs = ITEMs;
    }
}
