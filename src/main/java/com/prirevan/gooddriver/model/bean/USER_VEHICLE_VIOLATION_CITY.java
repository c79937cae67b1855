/*
 * Holds one JSON-keyed USER_VEHICLE_VIOLATION_CITY entry, the kind listed inside
 * USER_VEHICLE_VIOLATION. It has string and int fields with plain getters and setters, plus a list
 * of TRAFFIC_VIOLATION_RECORD items. Each field stores and returns exactly what it is given.
 */
package com.prirevan.gooddriver.model.bean;

import java.util.ArrayList;

/**
 * Field names are the JSON keys.
 */
public class USER_VEHICLE_VIOLATION_CITY extends Bean
{
    private String DC_CODE = null;
    private String DC_NAME = null;
    /**
     * UVVC_CODE is an int and UVVC_CODE_REASON a separate String; they start as 0 and null until
     * set.
     */
    private int UVVC_CODE;
    private String UVVC_CODE_REASON = null;
    private int UVVC_ID;
    private int UVVC_STATUS;
    /**
     * UVV_ID, UVV_NUMBER, UV_ID and U_ID have the same key names and types as in
     * USER_VEHICLE_VIOLATION, so an entry carries those values itself. Nothing here checks that
     * they agree with the record that lists the entry.
     */
    private int UVV_ID;
    private String UVV_NUMBER = null;
    private int UV_ID;
    private int U_ID;
    /**
     * Null until set; this class declares only a setter for this list.
     */
    private ArrayList<TRAFFIC_VIOLATION_RECORD> TRAFFIC_VIOLATION_RECORDs = null;

    public String getDC_CODE()
    {
        return DC_CODE;
    }

    public void setDC_CODE(String DC_CODE)
    {
        this.DC_CODE = DC_CODE;
    }

    public String getDC_NAME()
    {
        return DC_NAME;
    }

    public void setDC_NAME(String DC_NAME)
    {
        this.DC_NAME = DC_NAME;
    }

    public int getUVVC_CODE()
    {
        return UVVC_CODE;
    }

    public void setUVVC_CODE(int UVVC_CODE)
    {
        this.UVVC_CODE = UVVC_CODE;
    }

    public String getUVVC_CODE_REASON()
    {
        return UVVC_CODE_REASON;
    }

    public void setUVVC_CODE_REASON(String UVVC_CODE_REASON)
    {
        this.UVVC_CODE_REASON = UVVC_CODE_REASON;
    }

    public int getUVVC_ID()
    {
        return UVVC_ID;
    }

    public void setUVVC_ID(int UVVC_ID)
    {
        this.UVVC_ID = UVVC_ID;
    }

    public int getUVVC_STATUS()
    {
        return UVVC_STATUS;
    }

    public void setUVVC_STATUS(int UVVC_STATUS)
    {
        this.UVVC_STATUS = UVVC_STATUS;
    }

    public int getUVV_ID()
    {
        return UVV_ID;
    }

    public void setUVV_ID(int UVV_ID)
    {
        this.UVV_ID = UVV_ID;
    }

    public String getUVV_NUMBER()
    {
        return UVV_NUMBER;
    }

    public void setUVV_NUMBER(String UVV_NUMBER)
    {
        this.UVV_NUMBER = UVV_NUMBER;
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

    public void setTRAFFIC_VIOLATION_RECORDs(ArrayList<TRAFFIC_VIOLATION_RECORD> TRAFFIC_VIOLATION_RECORDs)
    {
        this.TRAFFIC_VIOLATION_RECORDs = TRAFFIC_VIOLATION_RECORDs;
    }
}
