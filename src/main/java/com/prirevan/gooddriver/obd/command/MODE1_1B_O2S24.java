/*
 * Declares PID 0x1B, labelled as a voltage in volts. The first response element with at least two
 * hex digits gives the value as byte A divided by 200. getAValue and getBValue decode the stored
 * response again on each call instead of reading the stored value.
 */
package com.prirevan.gooddriver.obd.command;

public class MODE1_1B_O2S24 extends OBD_MODE1
{
    public MODE1_1B_O2S24()
    {
        super(0x1b);
    }

    @Override
    public String getName()
    {
        return "氧传感器输出电压 Bank2传感器4";
    }

    @Override
    public String getUnit()
    {
        return "V";
    }

    @Override
    protected void analyzeOBD(String[] result_data)
    {
        for (String str : result_data)
        {
            if (str.length() < 2)
                continue;

            // Byte A over 200: "B4" is 180, which gives 0.9. A non-hex pair throws
            // NumberFormatException out of this method.
            setValue(ObdFormat.formatN3((float) Integer.parseInt(str.substring(0, 2), 16) / 200f));
            return;
        }
    }

    public float getAValue()
    {
        try
        {
            String[] result_data = split();
            if (result_data != null)
            {
                for (String str : result_data)
                {
                    if (str.length() < 2)
                        continue;

                    // Same formula as analyzeOBD, but here a parse failure is caught and the
                    // sentinel below is returned.
                    return ObdFormat.formatN3((float) Integer.parseInt(str.substring(0, 2), 16) / 200f);
                }
            }
        } catch (Exception e)
        {
        }
        // Returned when split gives null, no element has two digits, or parsing throws.
        return -989999.0F;
    }

    public float getBValue()
    {
        try
        {
            String[] result_data = split();
            if (result_data != null)
            {
                for (String str : result_data)
                {
                    if (str.length() < 4)
                        continue;

                    // Byte B scaled from -100 to about 99.2: "80" is 128, which gives 0, and "00"
                    // gives -100.
                    return ObdFormat.formatN2(((((float) Integer.parseInt(str.substring(2, 4), 16)) * 100 / 128) - 100));
                }
            }
        } catch (Exception e)
        {
        }
        return -989999.0F;
    }


}
