/*
 * Skips the first byte and stores the second, unscaled, from the first line with at least four hex
 * characters, so "0165" gives 101, and it reports a fixed name with the unit kPa.
 */
package com.prirevan.gooddriver.obd.command;

public class MODE1_6F_TCIP extends OBD_MODE1 {

    public MODE1_6F_TCIP() {
        super(0x6F);
    }

    @Override
    protected void analyzeOBD(String[] lineArray) {
        for (String result : lineArray) {
            if (result.length() >= 4) {
                setValue(Integer.parseInt(result.substring(2, 4), 16));
                return;
            }
        }
    }

    @Override
    public String getName() {
        return "涡轮增压器压缩机进气压力";
    }

    @Override
    public String getUnit() {
        return "kPa";
    }
}
