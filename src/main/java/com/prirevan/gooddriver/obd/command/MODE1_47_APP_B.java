/*
 * Reads PID 0x47 from the first reply string that has two hex characters, scaling that byte by 100
 * / 255 into a percentage. For example, "80" (128) gives about 50.2.
 */
package com.prirevan.gooddriver.obd.command;

/**
 * Absolute throttle position B
 */
public class MODE1_47_APP_B extends OBD_MODE1
{
    public MODE1_47_APP_B()
    {
        super(0x47);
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

}
