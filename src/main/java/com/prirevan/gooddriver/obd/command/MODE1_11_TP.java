/*
 * Decodes absolute throttle position as the largest single-byte reading across all responses,
 * scaled to percent. getRelativeValue maps a reading onto the range between bounds that callers
 * set through the max and min setters. The value -999999 marks an unset bound and an unavailable
 * relative result.
 */
package com.prirevan.gooddriver.obd.command;

/**
 * 节气门绝对位置
 * <p>
 * 单位：%
 */
public class MODE1_11_TP extends OBD_MODE1 {

    /**
     * Both bounds start at -999999. getRelativeValue uses them only if isSupport accepts them and
     * maxValue is greater than minValue.
     */
    private float maxValue = -999999.0F;
    private float minValue = -999999.0F;

    public MODE1_11_TP() {
        super(17);
    }

    @Override
    protected void analyzeOBD(String[] pids) {
        // a =  先取16进制转成10进制，然后 *100/255（一个字节最大255，255 / 100，~~ 255 * (1 / 2.55) ）
        int a = Integer.MAX_VALUE;
        int b;
        for (String pid : pids) {
            if (pid.length() >= 2) {
                b = Integer.parseInt(pid.substring(0, 2), 16);
                if (a == Integer.MAX_VALUE || b >= a) {
                    a = b;
                }
            }
        }
        if (a != Integer.MAX_VALUE) {
            // 0x80 (128) gives 128*100/255, about 50.2%. 0xFF gives 100%.
            setValue(ObdFormat.formatN1(a * 100 / 255.0F));
        }
    }

    @Override
    protected String formatSampleValue(float value) {
        // The int cast truncates: 50.2% gives 128.01, which becomes 128, hex 80.
        int v = (int) (value * 255 / 100);
        return toHex(Integer.toHexString(v), 2);
    }

    public float getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public float getMinValue() {
        return minValue;
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    /**
     * Values at or beyond the bounds clamp to 100 or 0. For example, with min 10 and max 80, v =
     * 45 gives (35/70)*100 = 50.
     */
    public float getRelativeValue(float v) {
        if (isSupport(v) && isSupport(maxValue) && isSupport(minValue) && (maxValue > minValue)) {
            if (v >= maxValue) {
                return 100;
            } else if (v <= minValue) {
                return 0;
            } else {
                return ((v - minValue) / (maxValue - minValue)) * 100.0F;
            }
        }
        // Returned when v or either bound fails isSupport, or when maxValue is not greater than
        // minValue.
        return -999999.0F;
    }

    @Override
    public String getName() {
        return "节气门绝对位置";
    }

    @Override
    public String getUnit() {
        return "%";
    }
}
