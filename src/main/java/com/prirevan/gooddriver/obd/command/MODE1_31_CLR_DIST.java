/*
 * Decodes PID 0x31 as the unsigned 16-bit first field and ignores the value FFFF.
 */
package com.prirevan.gooddriver.obd.command;

public class MODE1_31_CLR_DIST extends OBD_MODE1
{
    public MODE1_31_CLR_DIST()
    {
        super(0x31);
    }

    @Override
    protected void analyzeOBD(String[] result_data)
    {
        for (String str : result_data)
        {
            if (str.length() < 4)
                continue;

            int val = Integer.parseInt(str.substring(0, 4), 16);
            // An element reading "FFFF" is skipped, so the next element is tried. If all read
            // FFFF, nothing is set.
            if (val != 0xffff)
            {
                setValue(val);
                return;
            }
        }
    }

}
