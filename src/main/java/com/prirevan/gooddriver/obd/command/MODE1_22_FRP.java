/*
 * Decodes PID 0x22 from its first four hex digits, scaled by 0.079.
 */
package com.prirevan.gooddriver.obd.command;

public class MODE1_22_FRP extends OBD_MODE1
{
    public MODE1_22_FRP()
    {
        super(0x22);
    }

    @Override
    protected void analyzeOBD(String[] result_data)
    {
        for (String str : result_data)
        {
            if (str.length() < 4)
                continue;

            // "0064" is 100, which gives 7.9. The maximum, 65535, gives about 5177.3.
            setValue(ObdFormat.formatN3((Integer.parseInt(str.substring(0, 4), 16) * 0.079f)));
            return;
        }
    }
}
