/*
 * Decodes PID 0x1F as the unsigned 16-bit number in the first four hex digits.
 */
package com.prirevan.gooddriver.obd.command;

public class MODE1_1F_RUNTM extends OBD_MODE1
{
    public MODE1_1F_RUNTM()
    {
        super(0x1f);
    }

    @Override
    protected void analyzeOBD(String[] result_data)
    {
        for (String str : result_data)
        {
            if (str.length() < 4)
                continue;

            // Raw value with no scaling: "0100" gives 256.
            setValue(Integer.parseInt(str.substring(0, 4), 16));
            return;
        }
    }

}
