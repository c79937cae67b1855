/*
 * Holds a DVN_ vehicle record with getters and setters. DVN_BRAND, DVN_BRAND_LOGO and DVN_SERIES
 * share their names, and so their JSON keys, with the DICT_MANUAL fields. The three CONDITION
 * values are floats, while DVN_PL and DVN_WEIGHT are ints.
 */
package com.prirevan.gooddriver.model.bean;


/**
 * Field names are the JSON keys.
 */
public class DICT_VEHICLE_NEW extends Bean
{
    private String DVN_BRAND = null;
    private String DVN_BRAND_LOGO = null;
    /**
     * Float fields start at 0.0 and int fields at 0 until set or filled.
     */
    private float DVN_COMPREHENSIVE_CONDITION;
    private int DVN_PL;
    private String DVN_SERIES = null;
    /**
     * Only DVN_START_STOP lacks a setter, so it gets a value only from filling by field name.
     */
    private int DVN_START_STOP;
    private float DVN_SUBURBAN_CONDITION;
    private float DVN_URBAN_CONDITION;
    private int DVN_WEIGHT;

    public String getDVN_BRAND()
    {
        return DVN_BRAND;
    }

    public void setDVN_BRAND(String DVN_BRAND)
    {
        this.DVN_BRAND = DVN_BRAND;
    }

    public String getDVN_BRAND_LOGO()
    {
        return DVN_BRAND_LOGO;
    }

    public void setDVN_BRAND_LOGO(String DVN_BRAND_LOGO)
    {
        this.DVN_BRAND_LOGO = DVN_BRAND_LOGO;
    }

    public float getDVN_COMPREHENSIVE_CONDITION()
    {
        return DVN_COMPREHENSIVE_CONDITION;
    }

    public void setDVN_COMPREHENSIVE_CONDITION(float DVN_COMPREHENSIVE_CONDITION)
    {
        this.DVN_COMPREHENSIVE_CONDITION = DVN_COMPREHENSIVE_CONDITION;
    }

    public int getDVN_PL()
    {
        return DVN_PL;
    }

    public void setDVN_PL(int DVN_PL)
    {
        this.DVN_PL = DVN_PL;
    }

    public String getDVN_SERIES()
    {
        return DVN_SERIES;
    }

    public void setDVN_SERIES(String DVN_SERIES)
    {
        this.DVN_SERIES = DVN_SERIES;
    }

    public int getDVN_START_STOP()
    {
        return DVN_START_STOP;
    }

    public float getDVN_SUBURBAN_CONDITION()
    {
        return DVN_SUBURBAN_CONDITION;
    }

    public void setDVN_SUBURBAN_CONDITION(float DVN_SUBURBAN_CONDITION)
    {
        this.DVN_SUBURBAN_CONDITION = DVN_SUBURBAN_CONDITION;
    }

    public float getDVN_URBAN_CONDITION()
    {
        return DVN_URBAN_CONDITION;
    }

    public void setDVN_URBAN_CONDITION(float DVN_URBAN_CONDITION)
    {
        this.DVN_URBAN_CONDITION = DVN_URBAN_CONDITION;
    }

    public int getDVN_WEIGHT()
    {
        return DVN_WEIGHT;
    }

    /**
     * Takes any int, including 0 or a negative; no range is checked.
     */
    public void setDVN_WEIGHT(int DVN_WEIGHT)
    {
        this.DVN_WEIGHT = DVN_WEIGHT;
    }
}
