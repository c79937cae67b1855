/*
 * Decodes PID 0x2E as byte A scaled to a range of 0 to 100.
 */
package com.prirevan.gooddriver.obd.command;

public class MODE1_2E_EVAP_PCT extends OBD_MODE1
{
    public MODE1_2E_EVAP_PCT()
    {
        super(0x2E);
    }

    @Override
    protected void analyzeOBD(String[] result_data)
    {
        for (String str : result_data)
        {
            if (str.length() < 2)
                continue;

            // "FF" gives 100, and "33" is 51, which gives 20.
            setValue(ObdFormat.formatN1(((float) Integer.parseInt(str.substring(0, 2), 16) * 100 / 255)));
            return;
        }
    }

}
