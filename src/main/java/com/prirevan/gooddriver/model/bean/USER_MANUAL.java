/*
 * Write-only record that callers fill through setters: the DVN_ strings and id, UM_ ints in
 * MILEAGE and MONTH pairs (FIRST, SECOND, INTERVAL and QUALITY), two UM_SOURCE_ ints and a list of
 * USER_MANUAL_CYCLE entries. It has no getters, so its contents are read through direct field
 * access such as the JSON mapping. The setters copy values unchanged, with no check that a mileage
 * matches its month or that any number is positive.
 */
package com.prirevan.gooddriver.model.bean;

import java.util.ArrayList;

/**
 * Field names are the JSON keys.
 */
public class USER_MANUAL extends Bean
{
    private String DVN_BRAND = null;
    private String DVN_BRAND_LOGO = null;
    private int DVN_ID;
    private String DVN_SERIES = null;
    /**
     * Unlike the other strings it has no explicit null initialiser, but a Java object field
     * defaults to null anyway, so all four strings start out the same.
     */
    private String DVN_TYPE;
    private int UM_FIRST_MILEAGE;
    private int UM_FIRST_MONTH;
    private int UM_ID;
    private int UM_MILEAGE_INTERVAL;
    private int UM_MONTH_INTERVAL;
    private int UM_QUALITY_MILEAGE;
    private int UM_QUALITY_MONTH;
    private int UM_SECOND_MILEAGE;
    private int UM_SECOND_MONTH;
    private int UM_SOURCE_ID;
    private int UM_SOURCE_TYPE;
    /**
     * Both this class and each USER_MANUAL_CYCLE carry a UM_ID, and nothing here sets or compares
     * them. The list stays null until setUSER_MANUAL_CYCLEs is called.
     */
    private ArrayList<USER_MANUAL_CYCLE> USER_MANUAL_CYCLEs = null;

    public void setDVN_BRAND(String DVN_BRAND)
    {
        this.DVN_BRAND = DVN_BRAND;
    }

    public void setDVN_BRAND_LOGO(String DVN_BRAND_LOGO)
    {
        this.DVN_BRAND_LOGO = DVN_BRAND_LOGO;
    }

    public void setDVN_ID(int DVN_ID)
    {
        this.DVN_ID = DVN_ID;
    }

    public void setDVN_SERIES(String DVN_SERIES)
    {
        this.DVN_SERIES = DVN_SERIES;
    }

    public void setDVN_TYPE(String DVN_TYPE)
    {
        this.DVN_TYPE = DVN_TYPE;
    }

    public void setUM_FIRST_MILEAGE(int UM_FIRST_MILEAGE)
    {
        this.UM_FIRST_MILEAGE = UM_FIRST_MILEAGE;
    }

    public void setUM_FIRST_MONTH(int UM_FIRST_MONTH)
    {
        this.UM_FIRST_MONTH = UM_FIRST_MONTH;
    }

    public void setUM_ID(int UM_ID)
    {
        this.UM_ID = UM_ID;
    }

    public void setUM_MILEAGE_INTERVAL(int UM_MILEAGE_INTERVAL)
    {
        this.UM_MILEAGE_INTERVAL = UM_MILEAGE_INTERVAL;
    }

    public void setUM_MONTH_INTERVAL(int UM_MONTH_INTERVAL)
    {
        this.UM_MONTH_INTERVAL = UM_MONTH_INTERVAL;
    }

    public void setUM_QUALITY_MILEAGE(int UM_QUALITY_MILEAGE)
    {
        this.UM_QUALITY_MILEAGE = UM_QUALITY_MILEAGE;
    }

    public void setUM_QUALITY_MONTH(int UM_QUALITY_MONTH)
    {
        this.UM_QUALITY_MONTH = UM_QUALITY_MONTH;
    }

    public void setUM_SECOND_MILEAGE(int UM_SECOND_MILEAGE)
    {
        this.UM_SECOND_MILEAGE = UM_SECOND_MILEAGE;
    }

    public void setUM_SECOND_MONTH(int UM_SECOND_MONTH)
    {
        this.UM_SECOND_MONTH = UM_SECOND_MONTH;
    }

    public void setUM_SOURCE_ID(int UM_SOURCE_ID)
    {
        this.UM_SOURCE_ID = UM_SOURCE_ID;
    }

    public void setUM_SOURCE_TYPE(int UM_SOURCE_TYPE)
    {
        this.UM_SOURCE_TYPE = UM_SOURCE_TYPE;
    }

    public void setUSER_MANUAL_CYCLEs(ArrayList<USER_MANUAL_CYCLE> USER_MANUAL_CYCLEs)
    {
        this.USER_MANUAL_CYCLEs = USER_MANUAL_CYCLEs;
    }
}
