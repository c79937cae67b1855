/*
 * Mutable record of the int ids RCFD_ID and RCF_ID (RCF_ID is also a field of
 * ROUTE_COMPARE_FAVORITE), a long R_ID, and a start and an end address and time. Every field has a
 * plain getter and setter with no checks, and the Dates are stored and returned by reference.
 */
package com.prirevan.gooddriver.model.bean;

import java.util.Date;

/**
 * Field names are the JSON keys.
 */
public class ROUTE_COMPARE_FAVORITE_DATA extends Bean
{
    private int RCFD_ID;
    private int RCF_ID;
    private String R_END_ADDRESS = null;
    private Date R_END_TIME = null;
    /**
     * R_ID is a long, unlike the int ids beside it, so a value above Integer.MAX_VALUE
     * (2147483647) loses its upper bits if it is narrowed to int when copied elsewhere.
     */
    private long R_ID;
    private String R_START_ADDRESS = null;
    private Date R_START_TIME = null;

    public int getRCFD_ID()
    {
        return RCFD_ID;
    }

    public void setRCFD_ID(int RCFD_ID)
    {
        this.RCFD_ID = RCFD_ID;
    }

    public int getRCF_ID()
    {
        return RCF_ID;
    }

    public void setRCF_ID(int RCF_ID)
    {
        this.RCF_ID = RCF_ID;
    }

    public String getR_END_ADDRESS()
    {
        return R_END_ADDRESS;
    }

    public void setR_END_ADDRESS(String R_END_ADDRESS)
    {
        this.R_END_ADDRESS = R_END_ADDRESS;
    }

    public Date getR_END_TIME()
    {
        return R_END_TIME;
    }

    public void setR_END_TIME(Date R_END_TIME)
    {
        this.R_END_TIME = R_END_TIME;
    }

    public long getR_ID()
    {
        return R_ID;
    }

    public void setR_ID(long R_ID)
    {
        this.R_ID = R_ID;
    }

    public String getR_START_ADDRESS()
    {
        return R_START_ADDRESS;
    }

    public void setR_START_ADDRESS(String R_START_ADDRESS)
    {
        this.R_START_ADDRESS = R_START_ADDRESS;
    }

    public Date getR_START_TIME()
    {
        return R_START_TIME;
    }

    public void setR_START_TIME(Date R_START_TIME)
    {
        this.R_START_TIME = R_START_TIME;
    }
}
