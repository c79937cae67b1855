/*
 * Decodes PID 0x2D as byte A mapped to a signed range of -100 to about 99.2.
 */
package com.prirevan.gooddriver.obd.command;

public class MODE1_2D_EGR_ERR extends OBD_MODE1
{
    public MODE1_2D_EGR_ERR()
    {
        super(0x2D);
    }

    @Override
    protected void analyzeOBD(String[] result_data)
    {
        for (String str : result_data)
        {
            if (str.length() < 2)
                continue;

            // 128 is the zero point: "80" gives 0, "00" gives -100 and "FF" gives about 99.2.
            setValue(ObdFormat.formatN2((((float) Integer.parseInt(str.substring(0, 2), 16) - 128) * 100 / 128)));
            return;
        }
    }

}
