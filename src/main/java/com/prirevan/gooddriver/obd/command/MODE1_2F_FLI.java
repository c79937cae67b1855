/*
 * Decodes PID 0x2F into a percentage and maps a percentage back to one hex byte for sample values.
 * isTooLow compares the stored value against a threshold only when the command is supported.
 */
package com.prirevan.gooddriver.obd.command;

public class MODE1_2F_FLI extends OBD_MODE1
{
    public MODE1_2F_FLI()
    {
        super(0x2f);
    }

    @Override
    public String getName()
    {
        return "剩余油量";
    }

    @Override
    public String getUnit()
    {
        return "%";
    }

    @Override
    protected void analyzeOBD(String[] result_data)
    {
        for (String str : result_data)
        {
            if (str.length() < 2)
                continue;

            int val = Integer.parseInt(str.substring(0, 2), 16);

            // A zero byte is skipped and the next element is tried. If every byte is zero, no
            // value is set.
            if (val != 0)
            {
                setValue(ObdFormat.formatN1(((float) val * 100 / 255)));
                return;
            }
        }
    }

    @Override
    protected String formatSampleValue(float sample_value)
    {
        // The inverse of analyzeOBD with truncation: 50 gives 127.5, truncated to 127, which is
        // "7f", passed to toHex with width 2.
        return toHex(Integer.toHexString(((int) (sample_value * 255 / 100))), 2);
    }

    public final boolean isTooLow(int oil_can_percent)
    {
        // False whenever the command is unsupported, so no stored value is compared in that case.
        return isSupport() && (getValue() < oil_can_percent);
    }

}
