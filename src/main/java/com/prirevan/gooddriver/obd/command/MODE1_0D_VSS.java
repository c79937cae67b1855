/*
 * Decodes vehicle speed in km/h as the largest single-byte reading across all response strings,
 * ignoring 0xFF. formatSampleValue encodes a speed back into hex.
 */
package com.prirevan.gooddriver.obd.command;

/**
 * 车速
 * <p>
 * 单位：km/h
 */
public class MODE1_0D_VSS extends OBD_MODE1 {

    public MODE1_0D_VSS() {
        super(13);
    }

    @Override
    protected void analyzeOBD(String[] pids) {
        // a km/h
        int a = Integer.MAX_VALUE;
        int b;
        for (String pid : pids) {
            if (pid.length() >= 2) {
                b = Integer.parseInt(pid.substring(0, 2), 16);
                // 0xFF readings are dropped. If every string is 0xFF or shorter than two
                // characters, no value is set.
                if (b != 0xFF) {
                    if (a == Integer.MAX_VALUE || b >= a) {
                        a = b;
                    }
                }
            }
        }
        if (a != Integer.MAX_VALUE) {
            setValue(a);
        }
    }

    @Override
    protected String formatSampleValue(float value) {
        // 60 km/h becomes hex 3c. The fraction is truncated by the int cast.
        return toHex(Integer.toHexString((int) value), 2);
    }

    /**
     * Stores the argument directly as the value, with no scaling or range check.
     */
    public void adjustValue(float percent) {
        setValue(percent);
    }

    @Override
    public String getName() {
        return "车速";
    }

    @Override
    public String getUnit() {
        return "km/h";
    }

}
