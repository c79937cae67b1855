/*
 * Decodes PID 0x4F into four maxima held in maxValues rather than in the single inherited value.
 * Bytes A, B and C are stored as read, and byte D is multiplied by 10. Only the first reply string
 * with at least eight hex characters is used, and maxValues stays null until one arrives. Support
 * is reported from hasData.
 */
package com.prirevan.gooddriver.obd.command;

public class MODE1_4F_ extends OBD_MODE1
{
    private float[] maxValues = null;

    public MODE1_4F_()
    {
        super(0x4F);
    }

    @Override
    protected void analyzeOBD(String[] rrs)
    {
        for (String s : rrs)
        {
            if (s.length() >= 8)
            {
                String tempA = s.substring(0, 2);
                String tempB = s.substring(2, 4);
                String tempC = s.substring(4, 6);
                String tempD = s.substring(6, 8);
                int a = Integer.parseInt(tempA, 16);
                int b = Integer.parseInt(tempB, 16);
                int c = Integer.parseInt(tempC, 16);
                int d = Integer.parseInt(tempD, 16);
                float[] values = new float[4];
                values[0] = a;
                values[1] = b;
                values[2] = c;
                // Example: D = "0A" stores 100.
                values[3] = d * 10;
                maxValues = values;
                break;
            }
        }
    }

    @Override
    public final boolean isSupport()
    {
        return hasData();
    }

    public float[] getMaxValues()
    {
        return maxValues;
    }

}
