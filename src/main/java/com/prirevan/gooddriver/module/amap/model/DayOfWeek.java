package com.prirevan.gooddriver.module.amap.model;

import java.util.Calendar;

/**
 * Days of the week as java.util.Calendar numbers them (1 Sunday ... 7 Saturday), with their
 * Chinese names.
 */
public final class DayOfWeek
{
    private static final String[] CN = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private DayOfWeek()
    {
    }

    /**
     * "" for a number outside 1–7.
     */
    public static String toCN(int dayOfWeek)
    {
        return dayOfWeek >= Calendar.SUNDAY && dayOfWeek <= Calendar.SATURDAY ? CN[dayOfWeek - 1] : "";
    }
}
