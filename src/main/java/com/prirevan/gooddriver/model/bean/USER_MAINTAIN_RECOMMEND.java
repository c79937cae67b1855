package com.prirevan.gooddriver.model.bean;


/**
 * Field names are the JSON keys.
 */
public class USER_MAINTAIN_RECOMMEND extends Bean
{
    private int UMR_ESTIMATE_MILEAGE;

    public int getUMR_ESTIMATE_MILEAGE()
    {
        return UMR_ESTIMATE_MILEAGE;
    }
}
