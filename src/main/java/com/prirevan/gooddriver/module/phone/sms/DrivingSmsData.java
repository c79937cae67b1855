package com.prirevan.gooddriver.module.phone.sms;

/**
 * One text message during a drive, a row of DRIVING_SMS_DATA: "MI" received or "MO" sent, at
 * elapsed-realtime milliseconds.
 */
public class DrivingSmsData
{
    private String type;
    private long time;

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public long getTime()
    {
        return time;
    }

    public void setTime(long time)
    {
        this.time = time;
    }
}
