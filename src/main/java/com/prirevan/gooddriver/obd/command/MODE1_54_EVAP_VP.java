package com.prirevan.gooddriver.obd.command;

public class MODE1_54_EVAP_VP extends OBD_MODE1
{
    public MODE1_54_EVAP_VP()
    {
        super(0x54);
    }

    @Override
    protected void analyzeOBD(String[] rrs)
    {
        for (String s : rrs)
        {
            if (s.length() >= 4)
            {
                // Two bytes offset by 32767: 0x7FFF gives 0, 0x0000 gives -32767.
                setValue(Integer.parseInt(s.substring(0, 4), 16) - 32767);
                break;
            }
        }
    }

}
