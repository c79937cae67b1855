/*
 * Decodes the Bank 1 sensor 2 oxygen voltage from the first response byte as A/200. The getters
 * re-read the stored response to return the voltage or the byte-B fuel trim. Two static helpers
 * classify a voltage as too high or too low.
 */
package com.prirevan.gooddriver.obd.command;

/**
 * 氧传感器输出电压 Bank1传感器2
 * <p>
 * 单位：V
 */
public class MODE1_15_O2S12 extends OBD_MODE1 {

    public MODE1_15_O2S12() {
        super(21);
    }

    @Override
    protected void analyzeOBD(String[] pids) {
        for (String pid : pids) {
            if (pid.length() >= 2) {
                // 0x64 (100) gives 100/200 = 0.5 V.
                setValue(ObdFormat.formatN3(Integer.parseInt(pid.substring(0, 2), 16) / 200.0F));
                return;
            }
        }
    }

    /**
     * 电压 A/200 (V)
     */
    public float getAValue() {
        // Exceptions from split or parsing are swallowed. The method then returns -989999, the
        // same marker used when no string has two characters.
        try {
            String[] pids = split();
            if (pids != null) {
                for (String pid : pids) {
                    if (pid.length() >= 2) {
                        return ObdFormat.formatN3(Integer.parseInt(pid.substring(0, 2), 16) / 200.0F);
                    }
                }
            }
        } catch (Exception e) {
        }
        return -989999;
    }

    /**
     * 短期燃油修正 B*100/128 - 100 (%)
     */
    public float getBValue() {
        try {
            String[] pids = split();
            if (pids != null) {
                for (String pid : pids) {
                    if (pid.length() >= 4) {
                        // Needs four characters to reach byte B. For example, 0x78 (120) gives
                        // 120*100/128 - 100 = -6.25%.
                        return ObdFormat.formatN2((Integer.parseInt(pid.substring(2, 4), 16) * 100 / 128.0F) - 100);
                    }
                }
            }
        } catch (Exception e) {
        }
        return -989999;
    }

    /**
     * True only for values strictly above 1.1, so exactly 1.1 is not too high.
     */
    public static boolean isTooHigh(float a) {
        return a > 1.1 ? true : false;
    }

    /**
     * True only for negative values, so the -989999 marker from the getters also counts as too
     * low.
     */
    public static boolean isTooLow(float a) {
        return a < 0 ? true : false;
    }

    @Override
    public String getName() {
        return "氧传感器输出电压 Bank1传感器2";
    }

    @Override
    public String getUnit() {
        return "V";
    }

}
