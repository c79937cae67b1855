package com.prirevan.gooddriver.module.phone.call;

/**
 * One phone call during a drive, a row of DRIVING_PHONE_DATA: direction ("MI" incoming, "MO"
 * outgoing, as for text messages), start and end in elapsed-realtime milliseconds, and whether
 * the call was talked (1) or only rang (0).
 */
public class DrivingCallData
{
    public static final String TYPE_INCOMING = "MI";
    public static final String TYPE_OUTGOING = "MO";

    private String PD_TYPE;
    private long PD_START_TIME;
    private long PD_END_TIME;
    private int PD_AUDIO;

    public String getPD_TYPE()
    {
        return PD_TYPE;
    }

    public void setPD_TYPE(String PD_TYPE)
    {
        this.PD_TYPE = PD_TYPE;
    }

    public long getPD_START_TIME()
    {
        return PD_START_TIME;
    }

    public void setPD_START_TIME(long PD_START_TIME)
    {
        this.PD_START_TIME = PD_START_TIME;
    }

    public long getPD_END_TIME()
    {
        return PD_END_TIME;
    }

    public void setPD_END_TIME(long PD_END_TIME)
    {
        this.PD_END_TIME = PD_END_TIME;
    }

    public int getPD_AUDIO()
    {
        return PD_AUDIO;
    }

    public void setPD_AUDIO(int PD_AUDIO)
    {
        this.PD_AUDIO = PD_AUDIO;
    }
}
