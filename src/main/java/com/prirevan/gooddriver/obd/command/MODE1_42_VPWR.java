/*
 * Turns a PID 0x42 reply into a voltage, or copies one from an ELM327_AT_RV reading, and
 * classifies it against fixed limits. The reply's first four hex characters are a 16-bit count,
 * scaled by 0.001 and passed through ObdFormat.formatN1; formatSampleValue reverses that scaling.
 * Values below 3.0 are treated as unsupported, below 11.0 as too low and above 15.0 as too high. A
 * copied reading flagged off changes the reported PID to "XH".
 */
package com.prirevan.gooddriver.obd.command;

/**
 * Control module power supply
 */
public class MODE1_42_VPWR extends OBD_MODE1
{
    public MODE1_42_VPWR()
    {
        super(0x42);
    }

    @Override
    protected void analyzeOBD(String[] rrs)
    {
        for (String s : rrs)
        {
            if (s.length() >= 4)
            {
                // Example: "3138" is 12600, which gives 12.6.
                setValue(ObdFormat.formatN1(0.001f * Integer.parseInt(s.substring(0, 4), 16)));
                break;
            }
        }
    }

    @Override
    protected String formatSampleValue(float value)
    {
        // Inverse of the parse scaling: 12.6 becomes 12600, hex "3138", passed to toHex with width
        // 4.
        return toHex(Integer.toHexString((int) (value * 1000)), 4);
    }

    @Override
    public String getName()
    {
        return "控制模块电压";
    }

    @Override
    public String getUnit()
    {
        return "V";
    }

    @Override
    public boolean isSupport()
    {
        // Requires both the inherited isSupport(float) check and at least 3.0.
        return isSupport(getValue()) && isVoltageSupport(getValue());
    }

    /**
     * Set only by from(); while true, getPid reports "XH" instead of the inherited PID.
     */
    private boolean isOff = false;

    public void from(ELM327_AT_RV item)
    {
        // Value, time and off flag are copied together so that all three describe the same
        // reading.
        setValue(item.getValue());
        setTime(item.getTime());
        isOff = item.isOff();
    }

    public boolean isTooLow()
    {
        return isTooLow(getValue());
    }

    public boolean isTooHigh()
    {
        return isTooHigh(getValue());
    }

    public static boolean isTooLow(float value)
    {
        // Unsupported values and values under 3.0 never count as too low, so a missing reading is
        // not flagged.
        return isSupport(value) && isVoltageSupport(value) && value < LOW_ABNORMAL_VALUE;
    }

    public static boolean isTooHigh(float value)
    {
        return isSupport(value) && isVoltageSupport(value) && value > MAX_VALUE;
    }

    @Override
    public String getPid()
    {
        return isOff ? "XH" : super.getPid();
    }

    static boolean isVoltageSupport(float value)
    {
        // Inclusive threshold: 3.0 passes and 2.9 does not.
        return value >= 3.0f;
    }

    /**
     * Both bounds are strict, so exactly 11.0 and exactly 15.0 are neither too low nor too high.
     */
    private static final float LOW_ABNORMAL_VALUE = 11.0f;
    private static final float MAX_VALUE = 15.0f;

}
