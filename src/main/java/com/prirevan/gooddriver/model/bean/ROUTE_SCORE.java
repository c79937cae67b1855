/*
 * Score record whose RS_TYPE can only be read and whose four float scores, RS_ECONOMIC, RS_GREEN,
 * RS_OVERALL and RS_SAFE, can only be written. The setters store each value as given, with no
 * range check.
 */
package com.prirevan.gooddriver.model.bean;


/**
 * Field names are the JSON keys.
 */
public class ROUTE_SCORE extends Bean
{
    private int RS_TYPE;
    private float RS_ECONOMIC;
    private float RS_GREEN;
    private float RS_OVERALL;
    private float RS_SAFE;

    public int getRS_TYPE()
    {
        return RS_TYPE;
    }

    public void setRS_ECONOMIC(float RS_ECONOMIC)
    {
        this.RS_ECONOMIC = RS_ECONOMIC;
    }

    public void setRS_GREEN(float RS_GREEN)
    {
        this.RS_GREEN = RS_GREEN;
    }

    public void setRS_OVERALL(float RS_OVERALL)
    {
        this.RS_OVERALL = RS_OVERALL;
    }

    public void setRS_SAFE(float RS_SAFE)
    {
        this.RS_SAFE = RS_SAFE;
    }
}
