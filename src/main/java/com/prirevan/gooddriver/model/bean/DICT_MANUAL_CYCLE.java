package com.prirevan.gooddriver.model.bean;


/**
 * Field names are the JSON keys.
 */
public class DICT_MANUAL_CYCLE extends Bean
{
    private int DMC_AGING_MILEAGE;
    private int DMC_AGING_MILEAGE_INTERVAL;
    private int DMC_AGING_MONTH;
    private int DMC_AGING_MONTH_INTERVAL;
    private int DMC_AGING_TYPE;
    private int DMC_FIRST_MILEAGE;
    private int DMC_FIRST_MONTH;
    private int DMC_FIRST_TYPE;
    private int DMC_ID;
    private int DMC_MILEAGE_INTERVAL;
    private int DMC_MONTH_INTERVAL;
    private int DMC_NORMAL_MILEAGE;
    private int DMC_NORMAL_MONTH;
    private int DMC_NORMAL_TYPE;
    private int DMC_SECOND_MILEAGE;
    private int DMC_SECOND_MONTH;
    private int DMC_SECOND_TYPE;
    private String DMI_CODE = null;
    private String DMI_NAME = null;
    private int DMI_SORT;
    private int DM_ID;

    public int getDMC_AGING_MILEAGE()
    {
        return DMC_AGING_MILEAGE;
    }

    public void setDMC_AGING_MILEAGE(int DMC_AGING_MILEAGE)
    {
        this.DMC_AGING_MILEAGE = DMC_AGING_MILEAGE;
    }

    public int getDMC_AGING_MILEAGE_INTERVAL()
    {
        return DMC_AGING_MILEAGE_INTERVAL;
    }

    public void setDMC_AGING_MILEAGE_INTERVAL(int DMC_AGING_MILEAGE_INTERVAL)
    {
        this.DMC_AGING_MILEAGE_INTERVAL = DMC_AGING_MILEAGE_INTERVAL;
    }

    public int getDMC_AGING_MONTH()
    {
        return DMC_AGING_MONTH;
    }

    public void setDMC_AGING_MONTH(int DMC_AGING_MONTH)
    {
        this.DMC_AGING_MONTH = DMC_AGING_MONTH;
    }

    public int getDMC_AGING_MONTH_INTERVAL()
    {
        return DMC_AGING_MONTH_INTERVAL;
    }

    public void setDMC_AGING_MONTH_INTERVAL(int DMC_AGING_MONTH_INTERVAL)
    {
        this.DMC_AGING_MONTH_INTERVAL = DMC_AGING_MONTH_INTERVAL;
    }

    public int getDMC_AGING_TYPE()
    {
        return DMC_AGING_TYPE;
    }

    public void setDMC_AGING_TYPE(int DMC_AGING_TYPE)
    {
        this.DMC_AGING_TYPE = DMC_AGING_TYPE;
    }

    public int getDMC_FIRST_MILEAGE()
    {
        return DMC_FIRST_MILEAGE;
    }

    public void setDMC_FIRST_MILEAGE(int DMC_FIRST_MILEAGE)
    {
        this.DMC_FIRST_MILEAGE = DMC_FIRST_MILEAGE;
    }

    public int getDMC_FIRST_MONTH()
    {
        return DMC_FIRST_MONTH;
    }

    public void setDMC_FIRST_MONTH(int DMC_FIRST_MONTH)
    {
        this.DMC_FIRST_MONTH = DMC_FIRST_MONTH;
    }

    public int getDMC_FIRST_TYPE()
    {
        return DMC_FIRST_TYPE;
    }

    public void setDMC_FIRST_TYPE(int DMC_FIRST_TYPE)
    {
        this.DMC_FIRST_TYPE = DMC_FIRST_TYPE;
    }

    public int getDMC_ID()
    {
        return DMC_ID;
    }

    public void setDMC_ID(int DMC_ID)
    {
        this.DMC_ID = DMC_ID;
    }

    public int getDMC_MILEAGE_INTERVAL()
    {
        return DMC_MILEAGE_INTERVAL;
    }

    public void setDMC_MILEAGE_INTERVAL(int DMC_MILEAGE_INTERVAL)
    {
        this.DMC_MILEAGE_INTERVAL = DMC_MILEAGE_INTERVAL;
    }

    public int getDMC_MONTH_INTERVAL()
    {
        return DMC_MONTH_INTERVAL;
    }

    public void setDMC_MONTH_INTERVAL(int DMC_MONTH_INTERVAL)
    {
        this.DMC_MONTH_INTERVAL = DMC_MONTH_INTERVAL;
    }

    public int getDMC_NORMAL_MILEAGE()
    {
        return DMC_NORMAL_MILEAGE;
    }

    public void setDMC_NORMAL_MILEAGE(int DMC_NORMAL_MILEAGE)
    {
        this.DMC_NORMAL_MILEAGE = DMC_NORMAL_MILEAGE;
    }

    public int getDMC_NORMAL_MONTH()
    {
        return DMC_NORMAL_MONTH;
    }

    public void setDMC_NORMAL_MONTH(int DMC_NORMAL_MONTH)
    {
        this.DMC_NORMAL_MONTH = DMC_NORMAL_MONTH;
    }

    public int getDMC_NORMAL_TYPE()
    {
        return DMC_NORMAL_TYPE;
    }

    public void setDMC_NORMAL_TYPE(int DMC_NORMAL_TYPE)
    {
        this.DMC_NORMAL_TYPE = DMC_NORMAL_TYPE;
    }

    public int getDMC_SECOND_MILEAGE()
    {
        return DMC_SECOND_MILEAGE;
    }

    public void setDMC_SECOND_MILEAGE(int DMC_SECOND_MILEAGE)
    {
        this.DMC_SECOND_MILEAGE = DMC_SECOND_MILEAGE;
    }

    public int getDMC_SECOND_MONTH()
    {
        return DMC_SECOND_MONTH;
    }

    public void setDMC_SECOND_MONTH(int DMC_SECOND_MONTH)
    {
        this.DMC_SECOND_MONTH = DMC_SECOND_MONTH;
    }

    public int getDMC_SECOND_TYPE()
    {
        return DMC_SECOND_TYPE;
    }

    public void setDMC_SECOND_TYPE(int DMC_SECOND_TYPE)
    {
        this.DMC_SECOND_TYPE = DMC_SECOND_TYPE;
    }

    public String getDMI_CODE()
    {
        return DMI_CODE;
    }

    public void setDMI_CODE(String DMI_CODE)
    {
        this.DMI_CODE = DMI_CODE;
    }

    public String getDMI_NAME()
    {
        return DMI_NAME;
    }

    public void setDMI_NAME(String DMI_NAME)
    {
        this.DMI_NAME = DMI_NAME;
    }

    public int getDMI_SORT()
    {
        return DMI_SORT;
    }

    public void setDMI_SORT(int DMI_SORT)
    {
        this.DMI_SORT = DMI_SORT;
    }

    public int getDM_ID()
    {
        return DM_ID;
    }

    public void setDM_ID(int DM_ID)
    {
        this.DM_ID = DM_ID;
    }
}
