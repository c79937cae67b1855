/*
 * Holds a record of mileage and month figures, DVN_ vehicle fields and a nested list of
 * DICT_MANUAL_CYCLE entries. It has getters only, so its values come from filling fields by name,
 * as the Bean base describes. The inherited toString renders it through JsonHelper.
 */
package com.prirevan.gooddriver.model.bean;

import java.util.ArrayList;


/**
 * Field names are the JSON keys.
 */
public class DICT_MANUAL extends Bean
{
    /**
     * Null until filled. The getter hands out this same list, so changes made by a caller show up
     * here. The field name, with its lower-case s, is the JSON key.
     */
    private ArrayList<DICT_MANUAL_CYCLE> DICT_MANUAL_CYCLEs = null;
    private int DM_FIRST_MILEAGE;
    private int DM_FIRST_MONTH;
    private int DM_ID;
    private int DM_MILEAGE_INTERVAL;
    private int DM_MONTH_INTERVAL;
    private int DM_QUALITY_MILEAGE;
    private int DM_QUALITY_MONTH;
    private int DM_SECOND_MILEAGE;
    private int DM_SECOND_MONTH;
    private int DM_SOURCE_ID;
    private int DM_SOURCE_TYPE;
    private String DVN_BRAND = null;
    private String DVN_BRAND_LOGO = null;
    private int DVN_ID;
    private String DVN_SERIES = null;
    /**
     * Unlike the other strings it has no explicit initialiser, but it still starts null.
     */
    private String DVN_TYPE;

    public ArrayList<DICT_MANUAL_CYCLE> getDICT_MANUAL_CYCLEs()
    {
        return DICT_MANUAL_CYCLEs;
    }

    public int getDM_FIRST_MILEAGE()
    {
        return DM_FIRST_MILEAGE;
    }

    public int getDM_FIRST_MONTH()
    {
        return DM_FIRST_MONTH;
    }

    public int getDM_ID()
    {
        return DM_ID;
    }

    public int getDM_MILEAGE_INTERVAL()
    {
        return DM_MILEAGE_INTERVAL;
    }

    public int getDM_MONTH_INTERVAL()
    {
        return DM_MONTH_INTERVAL;
    }

    public int getDM_QUALITY_MILEAGE()
    {
        return DM_QUALITY_MILEAGE;
    }

    public int getDM_QUALITY_MONTH()
    {
        return DM_QUALITY_MONTH;
    }

    public int getDM_SECOND_MILEAGE()
    {
        return DM_SECOND_MILEAGE;
    }

    public int getDM_SECOND_MONTH()
    {
        return DM_SECOND_MONTH;
    }

    public int getDM_SOURCE_ID()
    {
        return DM_SOURCE_ID;
    }

    public int getDM_SOURCE_TYPE()
    {
        return DM_SOURCE_TYPE;
    }

    public String getDVN_BRAND()
    {
        return DVN_BRAND;
    }

    public String getDVN_BRAND_LOGO()
    {
        return DVN_BRAND_LOGO;
    }

    public int getDVN_ID()
    {
        return DVN_ID;
    }

    public String getDVN_SERIES()
    {
        return DVN_SERIES;
    }

    public String getDVN_TYPE()
    {
        return DVN_TYPE;
    }
}
