/*
 * Turns numbers into text with half-up rounding through BigDecimal. fixed keeps every decimal of
 * the scale, while trimmed strips zeros afterwards. Each float overload rounds from the float's
 * own shortest text: Float.toString(0.1f) is "0.1", not the longer double expansion. NaN and
 * infinities are treated as zero.
 */
package com.prirevan.gooddriver.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

/**
 * Number text for display and storage. formatK give text with exactly K decimals (half up);
 * formatNK give the value rounded to at most K decimals, trailing zeros dropped.
 */
public class StringUtils {

    public static String format(String pattern, long value) {
        // Locale.US keeps ASCII digits whatever the device language. The pattern must take a long,
        // as %d or %05d do.
        return String.format(Locale.US, pattern, value);
    }

    public static String format0(double value) {
        return fixed(value, 0);
    }

    public static String format0(float value) {
        return fixed(value, 0);
    }

    public static String format0(int value) {
        return String.valueOf(value);
    }

    public static String format1(double value) {
        return fixed(value, 1);
    }

    public static String format1(float value) {
        return fixed(value, 1);
    }

    public static String format2(float value) {
        return fixed(value, 2);
    }

    public static String format3(float value) {
        return fixed(value, 3);
    }

    public static String formatN0(float value) {
        return trimmed(value, 0);
    }

    public static String formatN1(float value) {
        return trimmed(value, 1);
    }

    public static String formatN2(float value) {
        return trimmed(value, 2);
    }

    public static String formatN4(float value) {
        return trimmed(value, 4);
    }

    public static String formatN6(double value) {
        return trimmed(value, 6);
    }

    public static String formatN6(float value) {
        return trimmed(value, 6);
    }

    private static BigDecimal round(double value, int scale) {
        // Double.toString of a non-finite value is text BigDecimal cannot parse. Such a value is
        // therefore replaced by 0 and prints as "0", "0.0" and so on.
        if (Double.isNaN(value) || Double.isInfinite(value)) value = 0;
        // Float values go through their shortest decimal text so 0.15f rounds as 0.15.
        return new BigDecimal(Double.toString(value)).setScale(scale, RoundingMode.HALF_UP);
    }

    private static BigDecimal round(float value, int scale) {
        if (Float.isNaN(value) || Float.isInfinite(value)) value = 0;
        return new BigDecimal(Float.toString(value)).setScale(scale, RoundingMode.HALF_UP);
    }

    private static String fixed(double value, int scale) {
        return round(value, scale).toPlainString();
    }

    private static String fixed(float value, int scale) {
        // toPlainString avoids exponent form; format2(2.5f) gives "2.50".
        return round(value, scale).toPlainString();
    }

    private static String trimmed(double value, int scale) {
        return strip(round(value, scale));
    }

    private static String trimmed(float value, int scale) {
        return strip(round(value, scale));
    }

    private static String strip(BigDecimal value) {
        // Zero is answered directly, so 0.00 and -0.0f both give "0". stripTrailingZeros turns 100
        // into 1E+2, which toPlainString then prints as "100".
        if (value.signum() == 0) return "0";
        return value.stripTrailingZeros().toPlainString();
    }
}
