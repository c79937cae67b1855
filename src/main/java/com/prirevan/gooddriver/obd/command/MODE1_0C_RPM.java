/*
 * Decodes engine speed from two-byte responses and keeps the largest reading across all strings.
 * formatSampleValue turns an rpm value back into hex.
 */
package com.prirevan.gooddriver.obd.command;

/**
 * 发动机转速
 * <p>
 * 单位：r/min
 */
public class MODE1_0C_RPM extends OBD_MODE1 {

    public MODE1_0C_RPM() {
        super(12);
    }

    @Override
    protected void analyzeOBD(String[] pids) {
        // ((A*256) + B) / 4 rpm
        int a = Integer.MAX_VALUE;
        int b;
        for (String pid : pids) {
            if (pid.length() >= 4) {
                b = Integer.parseInt(pid.substring(0, 4), 16);
                // Raw values of 0xF000 and above are skipped. If no value passes, setValue is not
                // called.
                if (b < 0xF000) {
                    if (a == Integer.MAX_VALUE || b >= a) {
                        a = b;
                    }
                }
            }
        }
        if (a != Integer.MAX_VALUE) {
            // 0x1AF8 (6904) gives 6904/4 = 1726.0 r/min.
            setValue(ObdFormat.formatN1((a) / 4.0F));
        }
    }

    @Override
    protected String formatSampleValue(float value) {
        // This is the inverse of the decode: 1726 r/min becomes 6904, which is hex 1af8, passed to
        // toHex with width 4.
        return toHex(Integer.toHexString((int) (value * 4)), 4);
    }

    @Override
    public String getName() {
        return "发动机转速";
    }

    @Override
    public String getUnit() {
        return "r/min";
    }

}
