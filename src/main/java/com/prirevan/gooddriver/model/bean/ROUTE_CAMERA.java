/*
 * Read-only holder of the ints DC_COURSE, DC_TYPE and U_ID and the doubles DC_LAT and DC_LNG.
 * There are no setters, so each field stays zero unless it is filled by direct field access, such
 * as the JSON mapping.
 */
package com.prirevan.gooddriver.model.bean;


/**
 * Field names are the JSON keys.
 */
public class ROUTE_CAMERA extends Bean
{
    private int DC_COURSE;
    private double DC_LAT;
    private double DC_LNG;
    private int DC_TYPE;
    private int U_ID;

    public int getDC_COURSE()
    {
        return DC_COURSE;
    }

    public double getDC_LAT()
    {
        return DC_LAT;
    }

    public double getDC_LNG()
    {
        return DC_LNG;
    }

    public int getDC_TYPE()
    {
        return DC_TYPE;
    }

    public int getU_ID()
    {
        return U_ID;
    }
}
