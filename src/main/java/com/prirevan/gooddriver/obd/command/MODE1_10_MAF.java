/*
 * Decodes mass air flow from the first four hex characters of the first long-enough response. The
 * 16-bit value is divided by 100 and formatted to two decimals.
 */
package com.prirevan.gooddriver.obd.command;

/**
 * 空气流量
 * <p>
 * 单位：g/s
 */
public class MODE1_10_MAF extends OBD_MODE1 {

    public MODE1_10_MAF() {
        super(16);
    }

    @Override
    protected void analyzeOBD(String[] pids) {
        // ((A*256) + B) / 100
        for (String pid : pids) {
            if (pid.length() >= 4) {
                String aString = pid.substring(0, 4);
                // 0x01F4 (500) gives 5.00 g/s. The largest value, 0xFFFF, gives 655.35 g/s.
                setValue(ObdFormat.formatN2(Integer.parseInt(aString, 16) / 100.0F));
                return;
            }
        }
    }

    @Override
    protected String formatSampleValue(float value) {
        // 5.0 g/s becomes 500, which is hex 1f4, passed to toHex with width 4.
        return toHex(Integer.toHexString((int) (value * 100)), 4);
    }

    @Override
    public String getName() {
        return "空气流量";
    }

    @Override
    public String getUnit() {
        return "g/s";
    }

}
