/*
 * Reads PID 0x4A from the first reply string that has two hex characters, scaling that byte by 100
 * / 255. For example, "33" (51) gives 20.0.
 */
package com.prirevan.gooddriver.obd.command;

/**
 * Accelerator pedal position E
 */
public class MODE1_4A_APP_E extends OBD_MODE1
{
    public MODE1_4A_APP_E()
    {
        super(0x4A);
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
