package com.prirevan.gooddriver.model.bean;

import java.util.Date;

/**
 * Field names are the JSON keys.
 */
public class USER_MILEAGE_HISTORY extends Bean
{
    private int UMH_MILEAGE;
    private Date UMH_TIME = null;

    public void setUMH_MILEAGE(int UMH_MILEAGE)
    {
        this.UMH_MILEAGE = UMH_MILEAGE;
    }

    public void setUMH_TIME(Date UMH_TIME)
    {
        this.UMH_TIME = UMH_TIME;
    }

    /**
     * 里程校正有效期（30天）
     */
    public static final long VALID_TIME = 30L * 24 * 60 * 60 * 1000;

    /**
     * The correction is older than VALID_TIME at the given time, or has no time.
     */
    public boolean isTimeOver(long now)
    {
        return UMH_TIME == null || now - UMH_TIME.getTime() > VALID_TIME;
    }
}
