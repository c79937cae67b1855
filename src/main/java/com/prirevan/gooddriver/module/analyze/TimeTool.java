/*
 * Converts between hour/minute pairs, "H:M" strings and minute counts, and formats minutes through
 * TimeHelper.
 */
package com.prirevan.gooddriver.module.analyze;

import com.prirevan.gooddriver.module.amap.model.DayOfWeek;
import com.prirevan.gooddriver.tool.TimeHelper;

public class TimeTool {

    public static String formatMinute(int minute) {
        return TimeHelper.toHHmm(minute);
    }

    /**
     * Puts the DayOfWeek.toCN text in front of the formatted time.
     */
    public static String formatTime(int day_of_week, int hour, int minute) {
        return DayOfWeek.toCN(day_of_week) + formatTime(hour, minute);
    }

    public static String formatTime(int hour, int minute) {
        return formatMinute(toMinute(hour, minute));
    }

    /**
     * Returns -1 for null, a missing colon or non-numeric parts. "08:30" gives 510, and anything
     * after the second part is ignored, so "8:30:15" also gives 510.
     */
    public static int toMinute(String time) {
        if (time == null) return -1;
        try {
            String[] sp = time.split(":");
            return toMinute(Integer.parseInt(sp[0]), Integer.parseInt(sp[1]));
        } catch (Exception e) {
            return -1;
        }
    }

    public static int toMinute(int hour, int minute) {
        return hour * 60 + minute;
    }

    /**
     * The argument counts ten-minute units, so 3 gives 30.
     */
    public static int toMinute(int time_10) {
        return time_10 * 10;
    }

}
