package com.prirevan.gooddriver.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Decimal values as they are spoken: one decimal at most, no trailing zeros.
 */
public class NumberUtils {

    /**
     * "12.46" gives "12.5", "3.04" gives "3"; text that is not a number gives null.
     */
    public static String formatValue(String value) {
        if (value == null) return null;
        try {
            BigDecimal decimal = new BigDecimal(value.trim()).setScale(1, RoundingMode.HALF_UP);
            if (decimal.signum() == 0) return "0";
            return decimal.stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Drops trailing zeros after the decimal point without parsing: "12.50" gives "12.5" and
     * "8.00" gives "8".
     */
    public static String simpleFormatValue(String value) {
        if (value == null) return null;
        String text = value.trim();
        int dot = text.indexOf('.');
        if (dot < 0) return text;
        int end = text.length();
        while (end > dot + 1 && text.charAt(end - 1) == '0') end--;
        if (end == dot + 1) end = dot;
        return text.substring(0, end);
    }
}
