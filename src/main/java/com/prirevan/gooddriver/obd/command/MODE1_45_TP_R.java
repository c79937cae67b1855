/*
 * Reads PID 0x45 as a one-byte percentage, byte * 100 / 255, so "FF" gives 100. It uses the first
 * reply string that has two hex characters.
 */
package com.prirevan.gooddriver.obd.command;

/**
 * Relative throttle position
 */
public class MODE1_45_TP_R extends OBD_MODE1
{
    public MODE1_45_TP_R()
    {
        super(0x45);
    }

    @Override
    protected void analyzeOBD(String[] rrs)
    {
        for (String s : rrs)
        {
            if (s.length() >= 2)
            {
                setValue(ObdFormat.formatN1((float) (Integer.parseInt(s.substring(0, 2), 16) * 100) / 255));
                break;
            }
        }
    }

    /**
     * Lets callers overwrite the stored value directly, without any reply parsing.
     */
    public void adjustValue(float value)
    {
        super.setValue(value);
    }

}
