/*
 * Reads Bank1 short-term fuel trim from the first usable ECU piece, centred on 128, and inverts
 * the scale for samples.
 */
package com.prirevan.gooddriver.obd.command;

/**
 * 短期燃油修正（Bank1）
 * <p>
 * 单位：%，(A-128)*100/128
 */
public class MODE1_06_SHORTFT1 extends OBD_MODE1 {

    public MODE1_06_SHORTFT1() {
        super(0x06);
    }

    @Override
    protected void analyzeOBD(String[] pids) {
        for (String pid : pids) {
            if (pid.length() >= 2) {
                // 0x80 gives 0%, 0x00 gives -100%, and 0xFF gives 99.2%.
                setValue(ObdFormat.formatN1((Integer.parseInt(pid.substring(0, 2), 16) - 128) * 100 / 128f));
                return;
            }
        }
    }

    @Override
    protected String formatSampleValue(float value) {
        // The inverse maps 10% to 12.8 + 128 = 140.8, which rounds to 141, hex "8D".
        return toHex(Integer.toHexString(Math.round(value * 128 / 100 + 128)), 2);
    }

    @Override
    public String getName() {
        return "短期燃油修正Bank1";
    }

    @Override
    public String getUnit() {
        return "%";
    }
}
