package com.prirevan.gooddriver.obd.command;

public class MODE1_52_ALCH_PCT extends OBD_MODE1
{
    public MODE1_52_ALCH_PCT()
    {
        super(0x52);
    }

    @Override
    protected void analyzeOBD(String[] rrs)
    {
        for (String s : rrs)
        {
            if (s.length() >= 2)
            {
                // One byte as a percentage: 0x80 gives about 50.2.
                setValue(ObdFormat.formatN1((float) (Integer.parseInt(s.substring(0, 2), 16) * 100) / 255));
                break;
            }
        }
    }
}
