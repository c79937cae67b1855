/*
 * Mutable record with plain getters and setters: two Date stamps, a note, an int state, three int
 * ids and a list of ROUTE_COMPARE_FAVORITE_DATA entries. RCF_ID appears both here and in each list
 * entry, but nothing in this class sets or compares the two. Object fields start as null and ints
 * as zero.
 */
package com.prirevan.gooddriver.model.bean;

import java.util.ArrayList;

import java.util.Date;

/**
 * Field names are the JSON keys.
 */
public class ROUTE_COMPARE_FAVORITE extends Bean
{
    /**
     * The getters return the stored Date itself, so changing a returned Date also changes this
     * record.
     */
    private Date RCF_ADD_TIME = null;
    private int RCF_ID;
    private Date RCF_LAST_TIME = null;
    private String RCF_NOTE = null;
    private int RCF_STATE;
    /**
     * Null until a list is set, which is not the same as an empty list, so callers that iterate
     * the getter's result must check for null.
     */
    private ArrayList<ROUTE_COMPARE_FAVORITE_DATA> ROUTE_COMPARE_FAVORITE_DATAs = null;
    private int UV_ID;
    private int U_ID;

    public Date getRCF_ADD_TIME()
    {
        return RCF_ADD_TIME;
    }

    public void setRCF_ADD_TIME(Date RCF_ADD_TIME)
    {
        this.RCF_ADD_TIME = RCF_ADD_TIME;
    }

    public int getRCF_ID()
    {
        return RCF_ID;
    }

    public void setRCF_ID(int RCF_ID)
    {
        this.RCF_ID = RCF_ID;
    }

    public Date getRCF_LAST_TIME()
    {
        return RCF_LAST_TIME;
    }

    public void setRCF_LAST_TIME(Date RCF_LAST_TIME)
    {
        this.RCF_LAST_TIME = RCF_LAST_TIME;
    }

    public String getRCF_NOTE()
    {
        return RCF_NOTE;
    }

    public void setRCF_NOTE(String RCF_NOTE)
    {
        this.RCF_NOTE = RCF_NOTE;
    }

    public int getRCF_STATE()
    {
        return RCF_STATE;
    }

    public void setRCF_STATE(int RCF_STATE)
    {
        this.RCF_STATE = RCF_STATE;
    }

    public ArrayList<ROUTE_COMPARE_FAVORITE_DATA> getROUTE_COMPARE_FAVORITE_DATAs()
    {
        return ROUTE_COMPARE_FAVORITE_DATAs;
    }

    public void setROUTE_COMPARE_FAVORITE_DATAs(ArrayList<ROUTE_COMPARE_FAVORITE_DATA> ROUTE_COMPARE_FAVORITE_DATAs)
    {
        this.ROUTE_COMPARE_FAVORITE_DATAs = ROUTE_COMPARE_FAVORITE_DATAs;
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
