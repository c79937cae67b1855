package com.prirevan.gooddriver.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date text in the patterns the app and the server share (yyyy-MM-dd HH:mm:ss and the like),
 * always in the device's time zone.
 */
public class TimeUtils {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private static final String[] WEEK_CN = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * A null date gives null.
     */
    public static String date2String(Date date, String pattern) {
        if (date == null) return null;
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * Strict parsing: text that does not fit the pattern (or a null text) gives null.
     */
    public static Date string2Date(String text, String pattern) {
        if (text == null) return null;
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        format.setLenient(false);
        try {
            return format.parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The local calendar day of the time as a day count, so the difference of two results is the
     * number of midnights between them (0 today, 1 yesterday).
     */
    public static int getDate(long time) {
        long local = time + TimeZone.getDefault().getOffset(time);
        return (int) Math.floorDiv(local, DAY_MILLIS);
    }

    public static boolean isSameDate(long time1, long time2) {
        return getDate(time1) == getDate(time2);
    }

    /**
     * 星期一 … 星期日; a null date gives an empty string.
     */
    public static String getWeekCN(Date date) {
        if (date == null) return "";
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return WEEK_CN[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
