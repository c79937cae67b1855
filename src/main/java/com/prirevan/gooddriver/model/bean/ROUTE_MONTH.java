/*
 * Holds the floats AFCH_T_FUEL and AFCH_T_MILEAGE, a DATE and the ROUTE_LIST strings, each exposed
 * only through a getter. AFCH_AVG_FC_KM works the other way round: it is set only and never read
 * in this class.
 */
package com.prirevan.gooddriver.model.bean;

import java.util.Date;
import java.util.List;

/**
 * Field names are the JSON keys.
 */
public class ROUTE_MONTH extends Bean
{
    /**
     * 月平均油耗 L/100km
     */
    private float AFCH_AVG_FC_KM;

    private float AFCH_T_FUEL;
    private float AFCH_T_MILEAGE;
    private Date DATE = null;
    /**
     * Null, not empty, when no list was supplied.
     */
    private List<String> ROUTE_LIST = null;

    public float getAFCH_T_FUEL()
    {
        return AFCH_T_FUEL;
    }

    public float getAFCH_T_MILEAGE()
    {
        return AFCH_T_MILEAGE;
    }

    public Date getDATE()
    {
        return DATE;
    }

    public List<String> getROUTE_LIST()
    {
        return ROUTE_LIST;
    }

    public void setAFCH_AVG_FC_KM(float AFCH_AVG_FC_KM)
    {
        this.AFCH_AVG_FC_KM = AFCH_AVG_FC_KM;
    }
}
