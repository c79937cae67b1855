/*
 * Decodes ignition timing advance from the first byte as a/2 - 64, which gives -64 to 63.5
 * degrees. formatSampleValue encodes back with the inverse formula.
 */
package com.prirevan.gooddriver.obd.command;

/**
 * 点火提前角
 * <p>
 * 一缸1上止点前的角度，正值表示提前，负值表示滞后
 * <p>
 * 单位：°
 */
public class MODE1_0E_SPARKADV extends OBD_MODE1 {

    public MODE1_0E_SPARKADV() {
        super(14);
    }

    @Override
    protected void analyzeOBD(String[] pids) {
        // A = a/2 - 64。点火提前角-64 到 63.5°
        // 一缸1上止点前的角度，正值表示提前，负值表示滞后
        for (String pid : pids) {
            if (pid.length() >= 2) {
                // 0x8C (140) gives 140/2 - 64 = 6.0 degrees. 0x00 gives -64 degrees.
                setValue(ObdFormat.formatN1((Integer.parseInt(pid.substring(0, 2), 16) / 2.0F) - 64));
                return;
            }
        }
    }

    @Override
    protected String formatSampleValue(float value) {
        // 6.0 degrees becomes (6 + 64) * 2 = 140, which is hex 8c.
        return toHex(Integer.toHexString((int) ((value + 64) * 2)), 2);
    }

    @Override
    public String getName() {
        return "点火提前角";
    }

    @Override
    public String getUnit() {
        return "°";
    }

}
