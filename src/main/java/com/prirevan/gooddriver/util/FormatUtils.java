/*
 * Rounds a float half up to 1, 2 or 3 decimals through its shortest decimal text, so
 * formatN2(1.005f) gives 1.01 rather than 1.0. NaN and infinities come back unchanged.
 */
package com.prirevan.gooddriver.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Rounds values to N decimals (half up) and keeps them as numbers.
 */
public class FormatUtils {

    public static float formatN1(float value) {
        return round(value, 1);
    }

    public static float formatN2(float value) {
        return round(value, 2);
    }

    public static float formatN3(float value) {
        return round(value, 3);
    }

    private static float round(float value, int scale) {
        if (Float.isNaN(value) || Float.isInfinite(value)) return value;
        return new BigDecimal(Float.toString(value)).setScale(scale, RoundingMode.HALF_UP).floatValue();
    }
}
