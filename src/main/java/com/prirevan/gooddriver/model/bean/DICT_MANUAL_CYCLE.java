/*
 * Holds one DMI_ row of the kind a DICT_MANUAL lists, with FIRST, SECOND, NORMAL and AGING groups
 * of mileage, month and type values, plus interval pairs. Every field is read-only here and is
 * filled by field name, as Bean describes.
 */
package com.prirevan.gooddriver.model.bean;


/**
 * Field names are the JSON keys.
 */
public class DICT_MANUAL_CYCLE extends Bean
{
    /**
     * Only the AGING group carries its own mileage and month intervals, besides the shared
     * DMC_MILEAGE_INTERVAL and DMC_MONTH_INTERVAL.
     */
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
    /**
     * DMI_CODE and DMI_NAME start null, and every int field starts at 0 until filled.
     */
    private String DMI_CODE = null;
    private String DMI_NAME = null;
    /**
     * An int sort value; nothing in this class orders by it.
     */
    private int DMI_SORT;
    /**
     * Has the same field name as DICT_MANUAL.DM_ID, so both read the same JSON key.
     */
    private int DM_ID;

    public int getDMC_AGING_MILEAGE()
    {
        return DMC_AGING_MILEAGE;
    }

    public int getDMC_AGING_MILEAGE_INTERVAL()
    {
        return DMC_AGING_MILEAGE_INTERVAL;
    }

    public int getDMC_AGING_MONTH()
    {
        return DMC_AGING_MONTH;
    }

    public int getDMC_AGING_MONTH_INTERVAL()
    {
        return DMC_AGING_MONTH_INTERVAL;
    }

    public int getDMC_AGING_TYPE()
    {
        return DMC_AGING_TYPE;
    }

    public int getDMC_FIRST_MILEAGE()
    {
        return DMC_FIRST_MILEAGE;
    }

    public int getDMC_FIRST_MONTH()
    {
        return DMC_FIRST_MONTH;
    }

    public int getDMC_FIRST_TYPE()
    {
        return DMC_FIRST_TYPE;
    }

    public int getDMC_ID()
    {
        return DMC_ID;
    }

    public int getDMC_MILEAGE_INTERVAL()
    {
        return DMC_MILEAGE_INTERVAL;
    }

    public int getDMC_MONTH_INTERVAL()
    {
        return DMC_MONTH_INTERVAL;
    }

    public int getDMC_NORMAL_MILEAGE()
    {
        return DMC_NORMAL_MILEAGE;
    }

    public int getDMC_NORMAL_MONTH()
    {
        return DMC_NORMAL_MONTH;
    }

    public int getDMC_NORMAL_TYPE()
    {
        return DMC_NORMAL_TYPE;
    }

    public int getDMC_SECOND_MILEAGE()
    {
        return DMC_SECOND_MILEAGE;
    }

    public int getDMC_SECOND_MONTH()
    {
        return DMC_SECOND_MONTH;
    }

    public int getDMC_SECOND_TYPE()
    {
        return DMC_SECOND_TYPE;
    }

    public String getDMI_CODE()
    {
        return DMI_CODE;
    }

    public String getDMI_NAME()
    {
        return DMI_NAME;
    }

    public int getDMI_SORT()
    {
        return DMI_SORT;
    }

    public int getDM_ID()
    {
        return DM_ID;
    }
}
