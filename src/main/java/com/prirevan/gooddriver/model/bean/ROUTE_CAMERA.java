package com.prirevan.gooddriver.model.bean;


/**
 * Field names are the JSON keys.
 */
public class ROUTE_CAMERA extends Bean
{
    private int DC_COURSE;
    private double DC_LAT;
    private double DC_LNG;
    private int DC_TYPE;
    private int U_ID;

    public int getDC_COURSE()
    {
        return DC_COURSE;
    }

    public void setDC_COURSE(int DC_COURSE)
    {
        this.DC_COURSE = DC_COURSE;
    }

    public double getDC_LAT()
    {
        return DC_LAT;
    }

    public void setDC_LAT(double DC_LAT)
    {
        this.DC_LAT = DC_LAT;
    }

    public double getDC_LNG()
    {
        return DC_LNG;
    }

    public void setDC_LNG(double DC_LNG)
    {
        this.DC_LNG = DC_LNG;
    }

    public int getDC_TYPE()
    {
        return DC_TYPE;
    }

    public void setDC_TYPE(int DC_TYPE)
    {
        this.DC_TYPE = DC_TYPE;
    }

    public int getU_ID()
    {
        return U_ID;
    }

    public void setU_ID(int U_ID)
    {
        this.U_ID = U_ID;
    }
}
