/*
 * Decodes PID 0x23 as the 16-bit value in the first four hex digits, times ten.
 */
package com.prirevan.gooddriver.obd.command;

public class MODE1_23_FRP extends OBD_MODE1
{
    public MODE1_23_FRP()
    {
        super(0x23);
    }

    @Override
    protected void analyzeOBD(String[] result_data)
    {
        for (String str : result_data)
        {
            if (str.length() < 4)
                continue;

            // "0064" gives 1000. The maximum is 655350, which still fits an int.
            setValue(Integer.parseInt(str.substring(0, 4), 16) * 10);
            return;
        }
    }

}
