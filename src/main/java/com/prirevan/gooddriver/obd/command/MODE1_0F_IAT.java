/*
 * Decodes intake air temperature as the first byte minus 40, so bytes 0x00 to 0xFF map to -40 to
 * 215 ℃.
 */
package com.prirevan.gooddriver.obd.command;

/**
 * 进气温度
 * <p>
 * 单位：℃
 */
public class MODE1_0F_IAT extends OBD_MODE1 {

    public MODE1_0F_IAT() {
        super(15);
    }

    @Override
    protected void analyzeOBD(String[] pids) {
        // A-40 ℃
        for (String pid : pids) {
            if (pid.length() >= 2) {
                setValue(Integer.parseInt(pid.substring(0, 2), 16) - 40);
                return;
            }
        }
    }

    @Override
    protected String formatSampleValue(float value) {
        // This is the inverse of the decode: 25 ℃ becomes 25 + 40 = 65, which is hex 41.
        return toHex(Integer.toHexString((int) (value + 40)), 2);
    }

    @Override
    public String getName() {
        return "进气温度";
    }

    @Override
    public String getUnit() {
        return "℃";
    }

}
