/*
 * A plain data holder with nine fields, each with a getter and a setter that store and return the
 * value unchanged, with no checks, conversions or derived values. Object fields start as null and
 * int fields as 0, so a value the source never set reads back as null or 0, and a caller cannot
 * tell an unset id from an id of 0.
 */
package com.prirevan.gooddriver.model.json.firmware;

import com.prirevan.gooddriver.model.BaseJson;
import java.util.Date;

/**
 * Field names are the JSON keys.
 */
public class FirmwareHudUpdateHistory extends BaseJson
{
    private String D_MARK_CODE = null;
    private int FHC_ID;
    private int FHC_TYPE;
    /**
     * The setter and getter pass the same Date reference, so a caller that changes the returned
     * Date also changes this record.
     */
    private Date UFHUH_ADD_TIME = null;
    private String UFHUH_FROM_VERSION = null;
    private int UFHUH_ID;
    private String UFHUH_TO_VERSION = null;
    private int UV_ID;
    private int U_ID;

    /**
     * The accessor names keep the underscores of the fields, so each getter and setter pairs with
     * exactly one field of the same name.
     */
    public String getD_MARK_CODE()
    {
        return D_MARK_CODE;
    }

    public void setD_MARK_CODE(String D_MARK_CODE)
    {
        this.D_MARK_CODE = D_MARK_CODE;
    }

    public int getFHC_ID()
    {
        return FHC_ID;
    }

    public void setFHC_ID(int FHC_ID)
    {
        this.FHC_ID = FHC_ID;
    }

    public int getFHC_TYPE()
    {
        return FHC_TYPE;
    }

    public void setFHC_TYPE(int FHC_TYPE)
    {
        this.FHC_TYPE = FHC_TYPE;
    }

    public Date getUFHUH_ADD_TIME()
    {
        return UFHUH_ADD_TIME;
    }

    public void setUFHUH_ADD_TIME(Date UFHUH_ADD_TIME)
    {
        this.UFHUH_ADD_TIME = UFHUH_ADD_TIME;
    }

    public String getUFHUH_FROM_VERSION()
    {
        return UFHUH_FROM_VERSION;
    }

    public void setUFHUH_FROM_VERSION(String UFHUH_FROM_VERSION)
    {
        this.UFHUH_FROM_VERSION = UFHUH_FROM_VERSION;
    }

    public int getUFHUH_ID()
    {
        return UFHUH_ID;
    }

    public void setUFHUH_ID(int UFHUH_ID)
    {
        this.UFHUH_ID = UFHUH_ID;
    }

    public String getUFHUH_TO_VERSION()
    {
        return UFHUH_TO_VERSION;
    }

    public void setUFHUH_TO_VERSION(String UFHUH_TO_VERSION)
    {
        this.UFHUH_TO_VERSION = UFHUH_TO_VERSION;
    }

    public int getUV_ID()
    {
        return UV_ID;
    }

    public void setUV_ID(int UV_ID)
    {
        this.UV_ID = UV_ID;
    }

    public int getU_ID()
    {
        return U_ID;
    }

    public void setU_ID(int U_ID)
    {
        this.U_ID = U_ID;
    }
}
