/*
 * Registers PID 0x27 through the unknown-PID base with two on-demand readers. getABValue maps the
 * first 16-bit field to 0 to 2, and getCDValue maps the second to 0 to 8. Both parse the stored
 * response on every call, and both fall back to the sentinel when data is missing or bad.
 */
package com.prirevan.gooddriver.obd.command;

public class MODE1_27_EQ_RAT14 extends MODE1_UNKNOWN
{
    public MODE1_27_EQ_RAT14()
    {
        super(0x27);
    }

    public float getABValue()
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

                    // The first element with four digits counts. "8000" gives just over 1 before
                    // formatN3.
                    return ObdFormat.formatN3(Integer.parseInt(str.substring(0, 4), 16) * 2 / 65535f);
                }
            }
        } catch (Exception e)
        {
        }
        return -989999.0F;
    }

    public float getCDValue()
    {
        try
        {
            String[] result_data = split();
            if (result_data != null)
            {
                for (String str : result_data)
                {
                    if (str.length() < 8)
                        continue;

                    // Needs eight digits. "8000" at C and D gives just over 4.
                    return ObdFormat.formatN2(Integer.parseInt(str.substring(4, 8), 16) * 8 / 65535f);
                }
            }
        } catch (Exception e)
        {
        }
        return -989999.0F;
    }

}
