package com.prirevan.gooddriver.model.bean;


/**
 * Field names are the JSON keys.
 */
public class USER_MAINTAIN_DATA extends Bean
{
    private ROUTE_MONTH USER_MAINTAIN_NEXTs = null;
    private ROUTE_MONTH USER_MAINTAIN_RECOMMEND = null;
    private USER_MAINTAIN_VEHICLE USER_VEHICLE = null;

    public ROUTE_MONTH getUSER_MAINTAIN_NEXTs()
    {
        return USER_MAINTAIN_NEXTs;
    }

    public ROUTE_MONTH getUSER_MAINTAIN_RECOMMEND()
    {
        return USER_MAINTAIN_RECOMMEND;
    }

    public USER_MAINTAIN_VEHICLE getUSER_VEHICLE()
    {
        return USER_VEHICLE;
    }
}
