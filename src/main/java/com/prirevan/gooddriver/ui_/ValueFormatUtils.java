/*
 * Turns gauge readings into display text, mostly by picking one of the StringUtils formatters
 * according to the size of the value. It also turns millisecond durations into clock text, where
 * formatTimeLength picks the hour form at one hour or more and the minute form below that.
 */
package com.prirevan.gooddriver.ui_;

import com.prirevan.gooddriver.util.StringUtils;

/**
 * long,float之类的值格式化文字，特殊化操作类
 */
public class ValueFormatUtils
{
    public static String formatCommon0(float value)
    {
        return StringUtils.formatN0(value);
    }

    public static String formatCommonN1(float value)
    {
        return StringUtils.formatN1(value);
    }

    public static String formatCommon1(float value)
    {
        return StringUtils.format1(value);
    }

    public static String formatMileage(float value)
    {
        // Values from 10 upward use formatN1 and smaller ones use formatN2; formatFuel splits at
        // the same point.
        if (value >= 10)
        {
            return StringUtils.formatN1(value);
        }
        else
        {
            return StringUtils.formatN2(value);
        }
    }

    public static String formatFuel(float value)
    {
        if (value >= 10)
        {
            return StringUtils.formatN1(value);
        }
        else
        {
            return StringUtils.formatN2(value);
        }
    }

    public static String formatAvgFuel(float value)
    {
        // A value of 99.9 or above shows "--"; 9.9 itself is not above 9.9, so it falls to the
        // last branch.
        if (value >= 99.9f)
        {
            return "--";
        }
        else if (value > 9.9f)
        {
            return StringUtils.formatN1(value);
        }
        else
        {
            return StringUtils.formatN2(value);
        }
    }

    public static String formatSpeed(float value)
    {
        return StringUtils.formatN1(value);
    }

    public static String formatCost(float value)
    {
        return StringUtils.formatN2(value);
    }

    /**
     * 毫秒转时间  HH:MM:SS
     *
     * @param time 毫秒
     * @return 字符串
     */
    public static String formatTimeLengthHHMMSS(long time)
    {
        // Whole hours are taken first, and the remainder is split into minutes and seconds;
        // 3723000 ms gives 01:02:03.
        int hour = (int) (time / 3600000L);
        long yu = time % 3600000L;
        int minute = (int) (yu) / 60000;
        yu %= 60000L;
        int second = (int) (yu) / 1000;
        return String.format("%02d:%02d:%02d", hour, minute, second);
    }

    /**
     * 毫秒转时间  MM:SS
     *
     * @param time 毫秒
     * @return 字符串
     */
    public static String formatTimeLengthMMSS(long time)
    {
        // The remainder drops whole hours, so 3723000 ms gives 02:03; formatTimeLength only sends
        // values under one hour here.
        long yu = time % 3600000L;
        int minute = (int) (yu) / 60000;
        yu %= 60000L;
        int second = (int) (yu) / 1000;
        return String.format("%02d:%02d", minute, second);
    }

    public static String formatTimeLength(long time)
    {
        if (time >= 3600000L)
        {
            return formatTimeLengthHHMMSS(time);
        }
        else
        {
            return formatTimeLengthMMSS(time);
        }
    }
}
