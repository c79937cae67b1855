/*
 * Decodes PID 0x30 as the raw first byte, with no scaling.
 */
package com.prirevan.gooddriver.obd.command;

public class MODE1_30_WARM_UPS extends OBD_MODE1
{
    public MODE1_30_WARM_UPS()
    {
        super(0x30);
    }

    @Override
    protected void analyzeOBD(String[] result_data)
    {
        for (String str : result_data)
        {
            if (str.length() < 2)
                continue;

            // "0A" gives 10. The range is 0 to 255.
            setValue(Integer.parseInt(str.substring(0, 2), 16));
            return;
        }
    }

}
