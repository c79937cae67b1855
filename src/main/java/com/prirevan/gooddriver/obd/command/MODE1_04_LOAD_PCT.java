/*
 * Parses PID 04 from the first ECU piece that is at least one byte long, and builds sample bytes
 * by inverting the scale.
 */
package com.prirevan.gooddriver.obd.command;

/**
 * 发动机负荷
 * <p>
 * 单位：%，A*100/255
 */
public class MODE1_04_LOAD_PCT extends OBD_MODE1 {

    public MODE1_04_LOAD_PCT() {
        super(0x04);
    }

    @Override
    protected void analyzeOBD(String[] pids) {
        for (String pid : pids) {
            if (pid.length() >= 2) {
                // For example, 0x80 is 128, and 128*100/255 = 50.196 rounds to 50.2.
                setValue(ObdFormat.formatN1(Integer.parseInt(pid.substring(0, 2), 16) * 100 / 255f));
                return;
            }
        }
    }

    @Override
    protected String formatSampleValue(float value) {
        // The inverse maps 50 to 127.5, which rounds to 128, hex "80".
        return toHex(Integer.toHexString(Math.round(value * 255 / 100)), 2);
    }

    @Override
    public String getName() {
        return "发动机负荷";
    }

    @Override
    public String getUnit() {
        return "%";
    }
}
