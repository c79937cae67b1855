package com.prirevan.gooddriver.obd.command;

public class MODE1_53_EVAP_VPA extends OBD_MODE1
{

    public MODE1_53_EVAP_VPA()
    {
        super(0x53);
    }

    @Override
    protected void analyzeOBD(String[] rrs)
    {
        for (String s : rrs)
        {
            if (s.length() >= 4)
            {
                // Two bytes divided by 200: 0x07D0 = 2000 gives 10.0.
                setValue(ObdFormat.formatN1((float) Integer.parseInt(s.substring(0, 4), 16) / 200));
                break;
            }
        }
    }

}
