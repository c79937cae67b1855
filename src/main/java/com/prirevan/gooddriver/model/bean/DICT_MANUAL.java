package com.prirevan.gooddriver.model.bean;

import java.util.ArrayList;


/**
 * Field names are the JSON keys.
 */
public class DICT_MANUAL extends Bean
{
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
    private String DVN_TYPE;

    public ArrayList<DICT_MANUAL_CYCLE> getDICT_MANUAL_CYCLEs()
    {
        return DICT_MANUAL_CYCLEs;
    }

    public void setDICT_MANUAL_CYCLEs(ArrayList<DICT_MANUAL_CYCLE> DICT_MANUAL_CYCLEs)
    {
        this.DICT_MANUAL_CYCLEs = DICT_MANUAL_CYCLEs;
    }

    public int getDM_FIRST_MILEAGE()
    {
        return DM_FIRST_MILEAGE;
    }

    public void setDM_FIRST_MILEAGE(int DM_FIRST_MILEAGE)
    {
        this.DM_FIRST_MILEAGE = DM_FIRST_MILEAGE;
    }

    public int getDM_FIRST_MONTH()
    {
        return DM_FIRST_MONTH;
    }

    public void setDM_FIRST_MONTH(int DM_FIRST_MONTH)
    {
        this.DM_FIRST_MONTH = DM_FIRST_MONTH;
    }

    public int getDM_ID()
    {
        return DM_ID;
    }

    public void setDM_ID(int DM_ID)
    {
        this.DM_ID = DM_ID;
    }

    public int getDM_MILEAGE_INTERVAL()
    {
        return DM_MILEAGE_INTERVAL;
    }

    public void setDM_MILEAGE_INTERVAL(int DM_MILEAGE_INTERVAL)
    {
        this.DM_MILEAGE_INTERVAL = DM_MILEAGE_INTERVAL;
    }

    public int getDM_MONTH_INTERVAL()
    {
        return DM_MONTH_INTERVAL;
    }

    public void setDM_MONTH_INTERVAL(int DM_MONTH_INTERVAL)
    {
        this.DM_MONTH_INTERVAL = DM_MONTH_INTERVAL;
    }

    public int getDM_QUALITY_MILEAGE()
    {
        return DM_QUALITY_MILEAGE;
    }

    public void setDM_QUALITY_MILEAGE(int DM_QUALITY_MILEAGE)
    {
        this.DM_QUALITY_MILEAGE = DM_QUALITY_MILEAGE;
    }

    public int getDM_QUALITY_MONTH()
    {
        return DM_QUALITY_MONTH;
    }

    public void setDM_QUALITY_MONTH(int DM_QUALITY_MONTH)
    {
        this.DM_QUALITY_MONTH = DM_QUALITY_MONTH;
    }

    public int getDM_SECOND_MILEAGE()
    {
        return DM_SECOND_MILEAGE;
    }

    public void setDM_SECOND_MILEAGE(int DM_SECOND_MILEAGE)
    {
        this.DM_SECOND_MILEAGE = DM_SECOND_MILEAGE;
    }

    public int getDM_SECOND_MONTH()
    {
        return DM_SECOND_MONTH;
    }

    public void setDM_SECOND_MONTH(int DM_SECOND_MONTH)
    {
        this.DM_SECOND_MONTH = DM_SECOND_MONTH;
    }

    public int getDM_SOURCE_ID()
    {
        return DM_SOURCE_ID;
    }

    public void setDM_SOURCE_ID(int DM_SOURCE_ID)
    {
        this.DM_SOURCE_ID = DM_SOURCE_ID;
    }

    public int getDM_SOURCE_TYPE()
    {
        return DM_SOURCE_TYPE;
    }

    public void setDM_SOURCE_TYPE(int DM_SOURCE_TYPE)
    {
        this.DM_SOURCE_TYPE = DM_SOURCE_TYPE;
    }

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

    public int getDVN_ID()
    {
        return DVN_ID;
    }

    public void setDVN_ID(int DVN_ID)
    {
        this.DVN_ID = DVN_ID;
    }

    public String getDVN_SERIES()
    {
        return DVN_SERIES;
    }

    public void setDVN_SERIES(String DVN_SERIES)
    {
        this.DVN_SERIES = DVN_SERIES;
    }

    public String getDVN_TYPE()
    {
        return DVN_TYPE;
    }

    public void setDVN_TYPE(String DVN_TYPE)
    {
        this.DVN_TYPE = DVN_TYPE;
    }
}
