/*
 * Holds one DM_ record that is set only through its setters; with no getters, its values are read
 * out through the inherited toString, which renders them via JsonHelper.
 */
package com.prirevan.gooddriver.model.bean;


/**
 * Field names are the JSON keys.
 */
public class DICT_DRIVEMODEL extends Bean
{
    /**
     * Strings stay null and ints stay 0 until a setter runs.
     */
    private String DM_ADVISE = null;
    private int DM_ASSESS;
    private String DM_CODE = null;
    private String DM_DETAIL = null;
    private int DM_ID;

    public void setDM_ADVISE(String DM_ADVISE)
    {
        this.DM_ADVISE = DM_ADVISE;
    }

    public void setDM_ASSESS(int DM_ASSESS)
    {
        this.DM_ASSESS = DM_ASSESS;
    }

    public void setDM_CODE(String DM_CODE)
    {
        this.DM_CODE = DM_CODE;
    }

    public void setDM_DETAIL(String DM_DETAIL)
    {
        this.DM_DETAIL = DM_DETAIL;
    }

    public void setDM_ID(int DM_ID)
    {
        this.DM_ID = DM_ID;
    }
}
