/*
 * Read-only bundle of a list of USER_MAINTAIN_PROJECT, one USER_MAINTAIN_RECOMMEND and one
 * USER_MAINTAIN_VEHICLE. Each getter returns null when its part was absent.
 */
package com.prirevan.gooddriver.model.bean;

import java.util.ArrayList;

/**
 * Field names are the JSON keys.
 */
public class USER_MAINTAIN_DATA extends Bean
{
    private ArrayList<USER_MAINTAIN_PROJECT> USER_MAINTAIN_NEXTs = null;
    private USER_MAINTAIN_RECOMMEND USER_MAINTAIN_RECOMMEND = null;
    /**
     * Stored under the key USER_VEHICLE rather than under the type name.
     */
    private USER_MAINTAIN_VEHICLE USER_VEHICLE = null;

    public ArrayList<USER_MAINTAIN_PROJECT> getUSER_MAINTAIN_NEXTs()
    {
        return USER_MAINTAIN_NEXTs;
    }

    public USER_MAINTAIN_RECOMMEND getUSER_MAINTAIN_RECOMMEND()
    {
        return USER_MAINTAIN_RECOMMEND;
    }

    public USER_MAINTAIN_VEHICLE getUSER_VEHICLE()
    {
        return USER_VEHICLE;
    }
}
