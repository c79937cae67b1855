/*
 * Parses coolant temperature as the highest byte any ECU reports, minus the offset of 40, and maps
 * a sample value back to that byte.
 */
package com.prirevan.gooddriver.obd.command;

/**
 * 冷却液温度
 * <p>
 * 单位：℃，A-40
 */
public class MODE1_05_ECT extends OBD_MODE1 {

    public MODE1_05_ECT() {
        super(0x05);
    }

    @Override
    protected void analyzeOBD(String[] pids) {
        // The highest reading among the answering ECUs is taken.
        int a = Integer.MIN_VALUE;
        for (String pid : pids) {
            if (pid.length() >= 2) {
                a = Math.max(a, Integer.parseInt(pid.substring(0, 2), 16));
            }
        }
        // MIN_VALUE remains only when no piece had two characters, and then the value is left
        // untouched; for example, 0x7B is 123 and gives 83 ℃.
        if (a != Integer.MIN_VALUE) {
            setValue(a - 40);
        }
    }

    /**
     * 用给定值替换读数
     */
    public void adjustValue(float value) {
        setValue(value);
    }

    /**
     * 水温是否低于70℃
     */
    public static boolean isWaterTemperatureLess70(int temperature) {
        // 69 gives true and 70 gives false.
        return temperature < 70;
    }

    @Override
    protected String formatSampleValue(float value) {
        // 83 maps back to 123, hex "7B".
        return toHex(Integer.toHexString((int) value + 40), 2);
    }

    @Override
    public String getName() {
        return "冷却液温度";
    }

    @Override
    public String getUnit() {
        return "℃";
    }
}
