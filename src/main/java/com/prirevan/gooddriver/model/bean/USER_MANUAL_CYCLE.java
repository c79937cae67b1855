/*
 * Write-only record of one USER_MANUAL_CYCLE: three DMI_ values, the UMC_ numbers grouped as
 * FIRST, SECOND, NORMAL and AGING, each with a MILEAGE, a MONTH and a TYPE, two general intervals,
 * and a UM_ID that also appears in USER_MANUAL. Every field has a setter and none has a getter, so
 * values leave only through direct field access.
 */
package com.prirevan.gooddriver.model.bean;


/**
 * Field names are the JSON keys.
 */
public class USER_MANUAL_CYCLE extends Bean
{
    private String DMI_CODE = null;
    private String DMI_NAME = null;
    /**
     * DMI_SORT is a plain int, and this class never compares entries by it, so any ordering has to
     * be done by the code that holds the list.
     */
    private int DMI_SORT;
    private int UMC_AGING_MILEAGE;
    /**
     * Only AGING has its own MILEAGE_INTERVAL and MONTH_INTERVAL, and they are separate from
     * UMC_MILEAGE_INTERVAL and UMC_MONTH_INTERVAL below, so keep the two pairs distinct when
     * copying values.
     */
    private int UMC_AGING_MILEAGE_INTERVAL;
    private int UMC_AGING_MONTH;
    private int UMC_AGING_MONTH_INTERVAL;
    /**
     * The four TYPE ints are stored as given, with no check against a set of allowed values, and
     * one that is never set reads as zero.
     */
    private int UMC_AGING_TYPE;
    private int UMC_FIRST_MILEAGE;
    private int UMC_FIRST_MONTH;
    private int UMC_FIRST_TYPE;
    private int UMC_ID;
    private int UMC_MILEAGE_INTERVAL;
    private int UMC_MONTH_INTERVAL;
    private int UMC_NORMAL_MILEAGE;
    private int UMC_NORMAL_MONTH;
    private int UMC_NORMAL_TYPE;
    private int UMC_SECOND_MILEAGE;
    private int UMC_SECOND_MONTH;
    private int UMC_SECOND_TYPE;
    /**
     * Separate from UMC_ID: setUM_ID changes only this field.
     */
    private int UM_ID;

    public void setDMI_CODE(String DMI_CODE)
    {
        this.DMI_CODE = DMI_CODE;
    }

    public void setDMI_NAME(String DMI_NAME)
    {
        this.DMI_NAME = DMI_NAME;
    }

    public void setDMI_SORT(int DMI_SORT)
    {
        this.DMI_SORT = DMI_SORT;
    }

    public void setUMC_AGING_MILEAGE(int UMC_AGING_MILEAGE)
    {
        this.UMC_AGING_MILEAGE = UMC_AGING_MILEAGE;
    }

    public void setUMC_AGING_MILEAGE_INTERVAL(int UMC_AGING_MILEAGE_INTERVAL)
    {
        this.UMC_AGING_MILEAGE_INTERVAL = UMC_AGING_MILEAGE_INTERVAL;
    }

    public void setUMC_AGING_MONTH(int UMC_AGING_MONTH)
    {
        this.UMC_AGING_MONTH = UMC_AGING_MONTH;
    }

    public void setUMC_AGING_MONTH_INTERVAL(int UMC_AGING_MONTH_INTERVAL)
    {
        this.UMC_AGING_MONTH_INTERVAL = UMC_AGING_MONTH_INTERVAL;
    }

    public void setUMC_AGING_TYPE(int UMC_AGING_TYPE)
    {
        this.UMC_AGING_TYPE = UMC_AGING_TYPE;
    }

    public void setUMC_FIRST_MILEAGE(int UMC_FIRST_MILEAGE)
    {
        this.UMC_FIRST_MILEAGE = UMC_FIRST_MILEAGE;
    }

    public void setUMC_FIRST_MONTH(int UMC_FIRST_MONTH)
    {
        this.UMC_FIRST_MONTH = UMC_FIRST_MONTH;
    }

    public void setUMC_FIRST_TYPE(int UMC_FIRST_TYPE)
    {
        this.UMC_FIRST_TYPE = UMC_FIRST_TYPE;
    }

    public void setUMC_ID(int UMC_ID)
    {
        this.UMC_ID = UMC_ID;
    }

    public void setUMC_MILEAGE_INTERVAL(int UMC_MILEAGE_INTERVAL)
    {
        this.UMC_MILEAGE_INTERVAL = UMC_MILEAGE_INTERVAL;
    }

    public void setUMC_MONTH_INTERVAL(int UMC_MONTH_INTERVAL)
    {
        this.UMC_MONTH_INTERVAL = UMC_MONTH_INTERVAL;
    }

    public void setUMC_NORMAL_MILEAGE(int UMC_NORMAL_MILEAGE)
    {
        this.UMC_NORMAL_MILEAGE = UMC_NORMAL_MILEAGE;
    }

    public void setUMC_NORMAL_MONTH(int UMC_NORMAL_MONTH)
    {
        this.UMC_NORMAL_MONTH = UMC_NORMAL_MONTH;
    }

    public void setUMC_NORMAL_TYPE(int UMC_NORMAL_TYPE)
    {
        this.UMC_NORMAL_TYPE = UMC_NORMAL_TYPE;
    }

    public void setUMC_SECOND_MILEAGE(int UMC_SECOND_MILEAGE)
    {
        this.UMC_SECOND_MILEAGE = UMC_SECOND_MILEAGE;
    }

    public void setUMC_SECOND_MONTH(int UMC_SECOND_MONTH)
    {
        this.UMC_SECOND_MONTH = UMC_SECOND_MONTH;
    }

    public void setUMC_SECOND_TYPE(int UMC_SECOND_TYPE)
    {
        this.UMC_SECOND_TYPE = UMC_SECOND_TYPE;
    }

    public void setUM_ID(int UM_ID)
    {
        this.UM_ID = UM_ID;
    }
}
