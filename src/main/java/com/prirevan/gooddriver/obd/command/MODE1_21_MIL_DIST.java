/*
 * Decodes PID 0x21 as the unsigned 16-bit number in the first four hex digits.
 */
package com.prirevan.gooddriver.obd.command;

public class MODE1_21_MIL_DIST extends OBD_MODE1
{
    public MODE1_21_MIL_DIST()
    {
        super(0x21);
    }

    @Override
    protected void analyzeOBD(String[] result_data)
    {
        for (String str : result_data)
        {
            if (str.length() < 4)
                continue;

            // No scaling: "00FF" gives 255. The range is 0 to 65535.
            setValue(Integer.parseInt(str.substring(0, 4), 16));
            return;
        }
    }

}
