package com.prirevan.gooddriver.tool;

import android.text.Html;
import android.text.Spanned;

public class StringHelper {

    /**
     * Null or blank.
     */
    public static boolean isNull(String text) {
        return text == null || text.trim().isEmpty();
    }

    /**
     * Compares dotted versions part by part as numbers: "1.16" is above "1.13", "1.13.0" equals
     * "1.13". Negative, zero or positive as version1 is lower, equal or higher; a part that is not
     * a number counts as 0, a null version as "0".
     */
    public static int compareVersion(String version1, String version2) {
        String[] parts1 = version1 == null ? new String[0] : version1.trim().split("\\.");
        String[] parts2 = version2 == null ? new String[0] : version2.trim().split("\\.");
        int length = Math.max(parts1.length, parts2.length);
        for (int i = 0; i < length; i++) {
            int value1 = i < parts1.length ? parse(parts1[i]) : 0;
            int value2 = i < parts2.length ? parse(parts2[i]) : 0;
            if (value1 != value2) return value1 < value2 ? -1 : 1;
        }
        return 0;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static Spanned formatHtml(String html) {
        return Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY);
    }
}
