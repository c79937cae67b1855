/*
 * Reads PID 0x56 as a fuel-trim percentage, byte * 100 / 128 - 100, and appends a bank suffix to
 * BASE_NAME. A reply of four or more characters uses its second byte with "-Bank3". A two- or
 * three-character reply uses its first byte with "-Bank1".
 */
package com.prirevan.gooddriver.obd.command;

//PID 56
public class MODE1_56_LGSO2FT13 extends OBD_MODE1
{
    public MODE1_56_LGSO2FT13()
    {
        super(0x56);
        // Starts as BASE_NAME with no suffix until analyzeOBD picks one.
        name = BASE_NAME;
    }

    @Override
    protected void analyzeOBD(String[] rrs)
    {
        for (String s : rrs)
        {
            if (s.length() >= 4)
            {
                int result = Integer.parseInt(s.substring(2, 4), 16);
                name = BASE_NAME + " -Bank3";
                setValue(ObdFormat.formatN1((float) (result * 100) / 128 - 100));
                break;
            }
            else if (s.length() >= 2)
            {
                // Example: "C0" is 192, giving 192 * 100 / 128 - 100 = 50.
                int result = Integer.parseInt(s.substring(0, 2), 16);
                name = BASE_NAME + " -Bank1";
                setValue(ObdFormat.formatN1((float) (result * 100) / 128 - 100));
                break;
            }
        }
    }

    private static final String BASE_NAME = "第二氧传感器长时燃油修正";

    private String name = null;

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public String getUnit()
    {
        return "%";
    }

}
