/*
 * Reads PID 0x58 as a fuel-trim percentage, byte * 100 / 128 - 100, and names itself by reply
 * length. Four or more characters use the second byte with "-Bank4". Two or three characters use
 * the first byte with "-Bank2".
 */
package com.prirevan.gooddriver.obd.command;

//PID 58
public class MODE1_58_LGSO2FT24 extends OBD_MODE1
{
    public MODE1_58_LGSO2FT24()
    {
        super(0x58);
        name = "第二氧传感器长时燃油修正";
    }

    @Override
    protected void analyzeOBD(String[] rrs)
    {
        for (String s : rrs)
        {
            if (s.length() >= 4)
            {
                int result = Integer.parseInt(s.substring(2, 4), 16);
                name = "第二氧传感器长时燃油修正" + " -Bank4";
                setValue(ObdFormat.formatN1((float) (result * 100) / 128 - 100));
                break;
            }
            else if (s.length() >= 2)
            {
                // Example: "A0" is 160, giving 160 * 100 / 128 - 100 = 25.
                int result = Integer.parseInt(s.substring(0, 2), 16);
                name = "第二氧传感器长时燃油修正" + " -Bank2";
                setValue(ObdFormat.formatN1((float) (result * 100) / 128 - 100));
                break;
            }
        }
    }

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
