package com.prirevan.gooddriver.model.bean;


/**
 * Field names are the JSON keys.
 */
public class ROUTE_SCORE extends Bean
{
    private int RS_TYPE;
    private int RS_ECONOMIC;
    private int RS_GREEN;
    private int RS_OVERALL;
    private int RS_SAFE;

    public int getRS_TYPE()
    {
        return RS_TYPE;
    }

    public void setRS_TYPE(int RS_TYPE)
    {
        this.RS_TYPE = RS_TYPE;
    }

    public int getRS_ECONOMIC()
    {
        return RS_ECONOMIC;
    }

    public void setRS_ECONOMIC(int RS_ECONOMIC)
    {
        this.RS_ECONOMIC = RS_ECONOMIC;
    }

    public int getRS_GREEN()
    {
        return RS_GREEN;
    }

    public void setRS_GREEN(int RS_GREEN)
    {
        this.RS_GREEN = RS_GREEN;
    }

    public int getRS_OVERALL()
    {
        return RS_OVERALL;
    }

    public void setRS_OVERALL(int RS_OVERALL)
    {
        this.RS_OVERALL = RS_OVERALL;
    }

    public int getRS_SAFE()
    {
        return RS_SAFE;
    }

    public void setRS_SAFE(int RS_SAFE)
    {
        this.RS_SAFE = RS_SAFE;
    }
}
