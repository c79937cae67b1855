package com.prirevan.gooddriver.model.bean;

import java.util.Date;
import java.util.List;

/**
 * Field names are the JSON keys.
 */
public class ROUTE_MONTH extends Bean
{
    private float AFCH_T_FUEL;
    private float AFCH_T_MILEAGE;
    private Date DATE = null;
    private List<String> ROUTE_LIST = null;

    public float getAFCH_T_FUEL()
    {
        return AFCH_T_FUEL;
    }

    public void setAFCH_T_FUEL(float AFCH_T_FUEL)
    {
        this.AFCH_T_FUEL = AFCH_T_FUEL;
    }

    public float getAFCH_T_MILEAGE()
    {
        return AFCH_T_MILEAGE;
    }

    public void setAFCH_T_MILEAGE(float AFCH_T_MILEAGE)
    {
        this.AFCH_T_MILEAGE = AFCH_T_MILEAGE;
    }

    public Date getDATE()
    {
        return DATE;
    }

    public void setDATE(Date DATE)
    {
        this.DATE = DATE;
    }

    public List<String> getROUTE_LIST()
    {
        return ROUTE_LIST;
    }

    public void setROUTE_LIST(List<String> ROUTE_LIST)
    {
        this.ROUTE_LIST = ROUTE_LIST;
    }
}
