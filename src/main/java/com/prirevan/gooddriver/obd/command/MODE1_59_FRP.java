/*
 * Reads PID 0x59 as the 16-bit count in the first four hex characters times 10. For example,
 * "03E8" (1000) gives 10000.
 */
package com.prirevan.gooddriver.obd.command;

public class MODE1_59_FRP extends OBD_MODE1
{

    public MODE1_59_FRP()
    {
        super(0x59);
    }

    @Override
    protected void analyzeOBD(String[] rrs)
    {
        for (String s : rrs)
        {
            if (s.length() >= 4)
            {
                setValue(Integer.parseInt(s.substring(0, 4), 16) * 10);
                break;
            }
        }
    }

}
