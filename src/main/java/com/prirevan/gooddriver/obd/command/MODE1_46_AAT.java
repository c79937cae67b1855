/*
 * Reads PID 0x46 as the first byte minus 40, so "00" gives -40 and "FF" gives 215.
 * formatSampleValue adds the 40 back to make a two-character hex sample; for example, 25 becomes
 * "41".
 */
package com.prirevan.gooddriver.obd.command;

public class MODE1_46_AAT extends OBD_MODE1
{
    public MODE1_46_AAT()
    {
        super(0x46);
    }

    @Override
    protected void analyzeOBD(String[] rrs)
    {
        for (String s : rrs)
        {
            if (s.length() >= 2)
            {
                setValue(Integer.parseInt(s.substring(0, 2), 16) - 40);
                break;
            }
        }
    }

    @Override
    protected String formatSampleValue(float value)
    {
        return toHex(Integer.toHexString((int) (value + 40)), 2);
    }

}
