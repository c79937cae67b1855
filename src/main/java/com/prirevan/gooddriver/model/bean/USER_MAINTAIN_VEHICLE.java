/*
 * Read-only pair held by USER_MAINTAIN_DATA: UV_CORRECTIONTIME, which is null when absent, and
 * UV_CURRENT_MILEAGE, which is zero when absent.
 */
package com.prirevan.gooddriver.model.bean;

import java.util.Date;

/**
 * Field names are the JSON keys.
 */
public class USER_MAINTAIN_VEHICLE extends Bean
{
    private Date UV_CORRECTIONTIME = null;
    private float UV_CURRENT_MILEAGE;

    public Date getUV_CORRECTIONTIME()
    {
        return UV_CORRECTIONTIME;
    }

    public float getUV_CURRENT_MILEAGE()
    {
        return UV_CURRENT_MILEAGE;
    }
}
