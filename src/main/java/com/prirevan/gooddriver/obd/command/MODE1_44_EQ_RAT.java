/*
 * Reads PID 0x44 from the first four hex characters as count * 2 / 65535, giving 0 to 2. For
 * example, "8000" (32768) gives about 1.0 before formatN1.
 */
package com.prirevan.gooddriver.obd.command;

/**
 * Commanded equivalence ratio
 */
public class MODE1_44_EQ_RAT extends OBD_MODE1
{

    public MODE1_44_EQ_RAT()
    {
        super(0x44);
    }

    @Override
    protected void analyzeOBD(String[] rrs)
    {
        for (String s : rrs)
        {
            if (s.length() >= 4)
            {
                setValue(ObdFormat.formatN1((float) (Integer.parseInt(s.substring(0, 4), 16) * 2) / 65535));
                break;
            }
        }
    }

}
