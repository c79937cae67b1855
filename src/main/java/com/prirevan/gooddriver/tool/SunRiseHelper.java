package com.prirevan.gooddriver.tool;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Today's sunrise and sunset at a place, as local "HH:mm" (the form UVS_NAVI.getTime reads),
 * from the standard solar position formulas (zenith 90.833°). Where the sun does not rise or set
 * that day the fixed day of 06:00 to 18:00 is given.
 */
public class SunRiseHelper {

    private static final double ZENITH = 90.833;

    public static String getSunrise(double lat, double lng) {
        return toText(calculate(lat, lng, true), "06:00");
    }

    public static String getSunset(double lat, double lng) {
        return toText(calculate(lat, lng, false), "18:00");
    }

    /**
     * Minutes after local midnight, or NaN when there is no such event today.
     */
    static double calculate(double lat, double lng, boolean rise) {
        Calendar calendar = Calendar.getInstance();
        int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        double lngHour = lng / 15.0;
        double t = dayOfYear + ((rise ? 6.0 : 18.0) - lngHour) / 24.0;
        double m = 0.9856 * t - 3.289;
        double l = normalize(m + 1.916 * sin(m) + 0.020 * sin(2 * m) + 282.634, 360.0);
        double ra = normalize(Math.toDegrees(Math.atan(0.91764 * tan(l))), 360.0);
        ra += Math.floor(l / 90.0) * 90.0 - Math.floor(ra / 90.0) * 90.0;
        ra /= 15.0;
        double sinDec = 0.39782 * sin(l);
        double cosDec = Math.cos(Math.asin(sinDec));
        double cosH = (Math.cos(Math.toRadians(ZENITH)) - sinDec * sin(lat)) / (cosDec * Math.cos(Math.toRadians(lat)));
        if (cosH > 1 || cosH < -1) return Double.NaN;
        double h = rise ? 360.0 - Math.toDegrees(Math.acos(cosH)) : Math.toDegrees(Math.acos(cosH));
        h /= 15.0;
        double localMean = h + ra - 0.06571 * t - 6.622;
        double utc = normalize(localMean - lngHour, 24.0);
        double offsetHours = TimeZone.getDefault().getOffset(calendar.getTimeInMillis()) / 3600000.0;
        return normalize(utc + offsetHours, 24.0) * 60.0;
    }

    private static String toText(double minutes, String fallback) {
        if (Double.isNaN(minutes)) return fallback;
        int total = (int) Math.round(minutes) % (24 * 60);
        return String.format(Locale.US, "%02d:%02d", total / 60, total % 60);
    }

    private static double sin(double degrees) {
        return Math.sin(Math.toRadians(degrees));
    }

    private static double tan(double degrees) {
        return Math.tan(Math.toRadians(degrees));
    }

    private static double normalize(double value, double range) {
        double result = value % range;
        return result < 0 ? result + range : result;
    }
}
