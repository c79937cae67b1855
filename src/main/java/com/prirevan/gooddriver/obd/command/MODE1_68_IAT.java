/*
 * Skips the first byte and stores the second minus 40 from the first line with at least four hex
 * characters, so "0150" gives 40, and it overrides the name and unit with fixed text and ℃.
 */
package com.prirevan.gooddriver.obd.command;

public class MODE1_68_IAT extends OBD_MODE1 {

    public MODE1_68_IAT() {
        super(0x68);
    }

    @Override
    protected void analyzeOBD(String[] lineArray) {
        for (String result : lineArray) {
            if (result.length() >= 4) {
                setValue(Integer.parseInt(result.substring(2, 4), 16) - 40);
                return;
            }
        }
    }

    @Override
    public String getName() {
        return "涡轮增压进气温度";
    }

    @Override
    public String getUnit() {
        return "℃";
    }

}
