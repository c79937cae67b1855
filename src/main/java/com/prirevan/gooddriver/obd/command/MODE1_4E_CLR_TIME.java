/*
 * Reads PID 0x4E as the raw 16-bit count in the first four hex characters, with no scaling. For
 * example, "003C" gives 60.
 */
package com.prirevan.gooddriver.obd.command;

public class MODE1_4E_CLR_TIME extends OBD_MODE1
{
    public MODE1_4E_CLR_TIME()
    {
        super(0x4E);
    }

    @Override
    protected void analyzeOBD(String[] rrs)
    {
        for (String s : rrs)
        {
            if (s.length() >= 4)
            {
                setValue(Integer.parseInt(s.substring(0, 4), 16));
                break;
            }
        }
    }

}
