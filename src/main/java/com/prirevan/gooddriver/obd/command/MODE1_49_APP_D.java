/*
 * Reads PID 0x49 as a one-byte percentage and maps values onto 0–100 between minimum and maximum
 * readings that callers set. formatSampleValue reverses the byte scaling for sample replies. Both
 * bounds start at -999999.0. getRelativeValue returns that same number unless the value and both
 * bounds pass isSupport and the maximum exceeds the minimum.
 */
package com.prirevan.gooddriver.obd.command;

/**
 * Accelerator pedal position D
 */
public class MODE1_49_APP_D extends OBD_MODE1
{
    public MODE1_49_APP_D()
    {
        super(0x49);
    }

    @Override
    protected void analyzeOBD(String[] rrs)
    {
        for (String s : rrs)
        {
            if (s.length() >= 2)
            {
                setValue(ObdFormat.formatN1((float) (Integer.parseInt(s.substring(0, 2), 16) * 100) / 255));
                break;
            }
        }
    }

    @Override
    protected String formatSampleValue(float value)
    {
        // Example: 50 gives 12750 / 100 = 127.5, truncated to 127, hex "7f"; parsing that back
        // gives about 49.8.
        return toHex(Integer.toHexString((int) ((value * 255) / 100)), 2);
    }

    /**
     * -999999.0 is the starting value for both bounds until a setter replaces it.
     */
    private float maxValue = -999999.0f;

    public float getMaxValue()
    {
        return maxValue;
    }

    public void setMaxValue(float maxValue)
    {
        this.maxValue = maxValue;
    }

    private float minValue = -999999.0f;

    public float getMinValue()
    {
        return minValue;
    }

    public void setMinValue(float minValue)
    {
        this.minValue = minValue;
    }

    public float getRelativeValue(float value)
    {
        if (MODE1_49_APP_D.isSupport(value)
                && MODE1_49_APP_D.isSupport(maxValue)
                && MODE1_49_APP_D.isSupport(minValue)
                && (maxValue > minValue))
        {
            // Values at or beyond either bound clamp to 100 or 0.
            if (value >= maxValue)
            {
                return 100;
            }
            else if (value <= minValue)
            {
                return 0;
            }
            else
            {
                // Linear interpolation: with min 10 and max 90, a value of 30 gives 100 * 20 / 80
                // = 25.
                return 100 * ((value - minValue) / (maxValue - minValue));
            }
        }
        // Returned when any input fails isSupport or max is not above min; that check also keeps
        // the division above from dividing by zero.
        return -999999.0f;
    }

}
