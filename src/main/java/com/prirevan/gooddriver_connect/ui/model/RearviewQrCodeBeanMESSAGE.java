/*
 * Read-only bean with a code, a name and a numeric type, filled by BaseJson parsing since it has
 * no setters.
 */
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

    public String getNAME()
    {
        return NAME;
    }

    public int getTYPE()
    {
        return TYPE;
    }
}
