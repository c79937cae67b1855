/*
 * Decodes PID 0x33 as its first byte taken directly in kPa.
 */
package com.prirevan.gooddriver.obd.command;

public class MODE1_33_BARO extends OBD_MODE1
{
    public MODE1_33_BARO()
    {
        super(0x33);
    }

    @Override
    public String getName()
    {
        return "大气压力";
    }

    @Override
    public String getUnit()
    {
        return "kPa";
    }

    @Override
    protected void analyzeOBD(String[] result_data)
    {
        for (String str : result_data)
        {
            if (str.length() < 2)
                continue;

            // No scaling: "65" is 101, which gives 101. The range is 0 to 255.
            setValue(Integer.parseInt(str.substring(0, 2), 16));
            return;
        }
    }

}
