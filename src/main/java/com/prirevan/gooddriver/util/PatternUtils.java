package com.prirevan.gooddriver.util;

import java.util.regex.Pattern;

/**
 * Input patterns checked before a request is sent.
 */
public class PatternUtils {

    /**
     * Mainland mobile numbers: 11 digits, a leading 1 and a second digit from 3 to 9.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobile(String text) {
        return text != null && MOBILE.matcher(text.trim()).matches();
    }
}
