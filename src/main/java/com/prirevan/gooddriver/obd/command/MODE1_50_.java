/*
 * Reads PID 0x50 as the first byte times 10, taken only from a reply string of eight or more hex
 * characters. For example, a string starting "0A" gives 100.
 */
package com.prirevan.gooddriver.obd.command;

public class MODE1_50_ extends OBD_MODE1
{
    public MODE1_50_()
    {
        super(0x50);
    }

    @Override
    protected void analyzeOBD(String[] rrs)
    {
        for (String s : rrs)
        {
            if (s.length() >= 8)
            {
                setValue(Integer.parseInt(s.substring(0, 2), 16) * 10);
                break;
            }
        }
    }
}
