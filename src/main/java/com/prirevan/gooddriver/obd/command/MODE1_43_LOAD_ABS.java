/*
 * Reads PID 0x43 as a percentage from the first reply string that has four hex characters. The
 * 16-bit count is multiplied by 100 and divided by 255, so results can exceed 100; for example,
 * "01FE" (510) gives 200.
 */
package com.prirevan.gooddriver.obd.command;

public class MODE1_43_LOAD_ABS extends OBD_MODE1
{
    public MODE1_43_LOAD_ABS()
    {
        super(0x43);
    }

    @Override
    protected void analyzeOBD(String[] rrs)
    {
        for (String s : rrs)
        {
            if (s.length() >= 4)
            {
                // The multiplication happens in int before the float cast; 65535 * 100 still fits.
                setValue(ObdFormat.formatN1((float) (Integer.parseInt(s.substring(0, 4), 16) * 100) / 255));
                break;
            }
        }
    }

    @Override
    public String getName()
    {
        return "绝对负载值";
    }

    @Override
    public String getUnit()
    {
        return "%";
    }

}
