/*
 * Mutable holder for a start and an end address string plus an int LR_ID. LR_ID has a setter but
 * no getter in this class, and both addresses stay null until set.
 */
package com.prirevan.gooddriver.model.bean;


/**
 * Field names are the JSON keys.
 */
public class ROUTE_ADDRESS extends Bean
{
    private String R_END_ADDRESS;
    private String R_START_ADDRESS;
    private int LR_ID;

    public String getR_END_ADDRESS()
    {
        return R_END_ADDRESS;
    }

    public void setR_END_ADDRESS(String R_END_ADDRESS)
    {
        this.R_END_ADDRESS = R_END_ADDRESS;
    }

    public String getR_START_ADDRESS()
    {
        return R_START_ADDRESS;
    }

    public void setR_START_ADDRESS(String R_START_ADDRESS)
    {
        this.R_START_ADDRESS = R_START_ADDRESS;
    }

    public void setLR_ID(int LR_ID)
    {
        this.LR_ID = LR_ID;
    }
}
