/*
 * Reads the body pressure as a float, and isSupport follows whether the last parse produced a
 * valid value.
 */
package com.prirevan.gooddriver.obd.command;

/**
 * 读取车身（大气）压强，单位 psi，如 "14.5"
 */
public class TIRE_AT_ACT extends DATA_AT_CUSTOM {

    private float mValue = DATA_VALUE.NAN_VALUE;

    public TIRE_AT_ACT() {
        super("ACT");
    }

    @Override
    protected void analyzeAT(String formatResultString) {
        super.analyzeAT(formatResultString);
        // The value is cleared first, so a missing or unparsable answer leaves it unsupported
        // instead of keeping an old reading.
        mValue = DATA_VALUE.NAN_VALUE;
        if (formatResultString == null) return;
        // A leading echo of the command text is cut off before the number is parsed.
        String value = formatResultString.startsWith(getCommand()) ? formatResultString.substring(getCommand().length()) : formatResultString;
        try {
            mValue = Float.parseFloat(value);
        } catch (NumberFormatException ignored) {
        }
    }

    public float getValue() {
        return mValue;
    }

    @Override
    public boolean isSupport() {
        return DATA_VALUE.isSupport(mValue);
    }
}
