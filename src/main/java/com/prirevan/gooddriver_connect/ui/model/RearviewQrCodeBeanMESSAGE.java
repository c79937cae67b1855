package com.prirevan.gooddriver_connect.ui.model;

import com.prirevan.gooddriver.model.BaseJson;

/**
 * Field names are the JSON keys.
 */
public class RearviewQrCodeBeanMESSAGE extends BaseJson
{
    private String CODE = null;
    private String NAME = null;
    private int TYPE;

    public String getCODE()
    {
        return CODE;
    }

    public void setCODE(String CODE)
    {
        this.CODE = CODE;
    }

    public String getNAME()
    {
        return NAME;
    }

    public void setNAME(String NAME)
    {
        this.NAME = NAME;
    }

    public int getTYPE()
    {
        return TYPE;
    }

    public void setTYPE(int TYPE)
    {
        this.TYPE = TYPE;
    }
}
