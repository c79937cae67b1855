/*
 * Decodes PID 0x32 into a signed value taken from the first four hex digits of the first element
 * long enough to hold them.
 */
package com.prirevan.gooddriver.obd.command;

public class MODE1_32_EVAP_VP extends OBD_MODE1
{
    public MODE1_32_EVAP_VP()
    {
        super(0x32);
    }

    @Override
    protected void analyzeOBD(String[] result_data)
    {
        for (String str : result_data)
        {
            if (str.length() < 4)
                continue;

            // AB divided by 4, signed: "0064" gives 25.0, and the range is -8192 to 8191.75.
            setValue(ObdFormat.formatN1(((float) (short) Integer.parseInt(str.substring(0, 4), 16)) / 4));
            return;
        }
    }

}
