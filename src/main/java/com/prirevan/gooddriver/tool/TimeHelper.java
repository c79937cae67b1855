/*
 * Turns millisecond or second counts into zero-padded clock strings or Chinese unit strings, and
 * turns Date values into display labels. Every method is static and keeps no state. getShowTime
 * and getShowDate follow the same ladder. They compare the day numbers from TimeUtils.getDate for
 * the date and for now, label today, yesterday and the day before, and fall back on isSameYear to
 * decide whether the year is printed. The relative-day methods and getCurrentTimeZone read the
 * current clock or the default time zone on every call, so results change with the device
 * settings.
 */
package com.prirevan.gooddriver.tool;

import com.prirevan.gooddriver.util.StringUtils;
import com.prirevan.gooddriver.util.TimeUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeHelper
{

    /**
     * Passes the pattern yyMMddHHmmssSSS to TimeUtils.date2String, giving a compact stamp from
     * two-digit year down to milliseconds with no separators.
     */
    public static String getSimpleTime(long time)
    {
        return TimeUtils.date2String(new Date(time), "yyMMddHHmmssSSS");
    }

    /**
     * 根据时间转换成时分秒格式
     *
     * @param time 毫秒
     * @return HH:mm:ss
     */
    public static String getIntervalTimeHHMMSS(long time)
    {
        // Hours are not wrapped at 24. For example, 3,723,000 ms gives 1 h, remainder 123,000 ms →
        // 2 min, remainder 3,000 ms → 3 s, shown as "01:02:03".
        int hour = (int) (time / (60 * 60 * 1000));
        int minute = (int) (time % (60 * 60 * 1000) / (60 * 1000));
        int second = (int) (time % (60 * 60 * 1000) % (60 * 1000) / 1000);
        // Only values of 9 or less get a leading zero, so hours of 100 or more print with three
        // digits.
        return (hour <= 9 ? "0" + hour : hour) + ":" + (minute <= 9 ? "0" + minute : minute) + ":" + (second <= 9 ? "0" + second : second);
    }

    public static String getIntervalTimeHHMM(long timeMM)
    {
        // Integer division drops leftover milliseconds, and seconds are never shown. For example,
        // 5,430,000 ms → 5,430 s → 1 h and 1,830 s → 30 min, giving "01:30".
        timeMM /= 1000;
        int hour = (int) timeMM / 3600;
        int minute = (int) timeMM % 3600 / 60;
        return String.format("%02d:%02d", hour, minute);
    }

    /**
     * 根据时间转换成秒和百分之一秒格式
     *
     * @param time 毫秒
     * @return ss:SS
     */
    public static String getIntervalTimeSSSS(int time)
    {
        // 12,345 ms gives "12:34", and seconds are not wrapped, so 75,000 ms gives "75:00".
        int second = time / 1000;
        int hundredths = time % 1000 / 10;
        return (second <= 9 ? "0" + second : second) + ":" + (hundredths <= 9 ? "0" + hundredths : hundredths);
    }

    /**
     * Converts a count of minutes into hours and minutes without wrapping past 23. For example,
     * 125 gives h = 2 and m = 5, shown as "02:05".
     */
    public static String toHHmm(int minute)
    {
        // !!!不够10加0
        int h = minute / 60;
        int m = minute % 60;

        return (h <= 9 ? "0" + h : h) + ":" + (m <= 9 ? "0" + m : m);
    }

    /**
     * @param millisecond 毫秒
     * @return mm:ss
     */
    public static String tommss(int millisecond)
    {
        // Drops the sub-second part and does not wrap minutes at 60. For example, 3,725,000 ms →
        // 3,725 s → 62 min 5 s, giving "62:05".
        int second = millisecond / 1000;
        int m = second / 60;
        int s = second % 60;
        return (m <= 9 ? ("0" + m) : m) + ":" + (s <= 9 ? ("0" + s) : s);
    }

    /**
     * @param second 秒
     * @return 小时分秒
     */
    public static String getHHMMSS(float second)
    {
        // For example, 3725.5 s gives 62 whole minutes, so h = 1, m = 2 and s = 3725.5 − 3720 =
        // 5.5. Zero hour or minute parts are left out, but the seconds part is always appended.
        int minute = (int) (second / 60);
        int h = minute / 60;
        int m = minute % 60;
        float s = second - minute * 60;

        return (h == 0 ? "" : (h + "小时")) + (m == 0 ? "" : (m + "分")) + StringUtils.format1(s) + "秒";
    }


    public static String getShowTime(Date date)
    {
        // A null date yields null rather than a label.
        if (date == null) return null;
        Date nowDate = new Date();
        int showD1 = TimeUtils.getDate(date.getTime());
        int nowD1 = TimeUtils.getDate(nowDate.getTime());
        // A date on a later day than today gets the full year-to-minute form instead of a relative
        // label.
        if (nowD1 < showD1) return TimeUtils.date2String(date, "yyyy-MM-dd HH:mm");

        if (nowD1 == showD1) return "今天 " + TimeUtils.date2String(date, "HH:mm");

        int dif = nowD1 - showD1;
        if (dif == 1) return "昨天 " + TimeUtils.date2String(date, "HH:mm");

        if (dif == 2) return "前天 " + TimeUtils.date2String(date, "HH:mm");

        // Dates three or more days back drop the year only when isSameYear puts them in the
        // current calendar year.
        if (isSameYear(date, nowDate)) return TimeUtils.date2String(date, "MM-dd HH:mm");

        return TimeUtils.date2String(date, "yyyy-MM-dd HH:mm");
    }

    public static String getShowDate(Date date)
    {
        if (date == null) return null;
        Date nowDate = new Date();
        int showD1 = TimeUtils.getDate(date.getTime());
        int nowD1 = TimeUtils.getDate(nowDate.getTime());
        // Uses the same day-difference ladder as getShowTime, but returns dates only, with Chinese
        // year, month and day markers.
        if (nowD1 < showD1) return TimeUtils.date2String(date, "yyyy年MM月dd日");

        if (nowD1 == showD1) return "今天";

        int dif = nowD1 - showD1;
        if (dif == 1) return "昨天";

        if (dif == 2) return "前天";

        if (isSameYear(date, nowDate)) return TimeUtils.date2String(date, "MM月dd日");

        return TimeUtils.date2String(date, "yyyy年MM月dd日");
    }

    public static boolean isSameYear(Date date1, Date date2)
    {
        // If either date is null, the result is false.
        if (date1 == null || date2 == null) return false;

        // One Calendar is reused for both dates, and each year is read in the default time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date1);
        int year1 = calendar.get(Calendar.YEAR);
        calendar.setTime(date2);
        int year2 = calendar.get(Calendar.YEAR);
        return year1 == year2;
    }

    public static int getCurrentTimeZone()
    {
        TimeZone tz = TimeZone.getDefault();
        // getRawOffset leaves out daylight saving, and integer division truncates toward zero. So
        // +5:30 (19,800,000 ms) gives 5, and −3:30 gives −3.
        return tz.getRawOffset() / 1000 / 60 / 60;
    }

    public static String getWeek(Date date)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar numbers Sunday as 1. The default branch therefore covers 7, which is Saturday.
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case 1:
                return "星期天";
            case 2:
                return "星期一";
            case 3:
                return "星期二";
            case 4:
                return "星期三";
            case 5:
                return "星期四";
            case 6:
                return "星期五";
            default:
                return "星期六";
        }
    }

    public static String getCurrentTime(long time)
    {
        // On-the-hour times become the hour plus "点", with parseInt dropping the leading zero, so
        // "08:00" → "8点". Other times lose one leading zero, so "08:30" → "8:30". If parsing
        // throws, the catch falls through to the same zero-stripping.
        String timestr = TimeUtils.date2String(new Date(time), "HH:mm");
        String[] hour = timestr.split(":");
        try {
            if (Integer.parseInt(hour[1]) == 0) return Integer.parseInt(hour[0]) + "点";
            else if (timestr.startsWith("0")) return timestr.substring(1);
            return timestr;
        } catch (Exception e) {}
        return timestr.startsWith("0") ? timestr.substring(1) : timestr;
    }

    public static String getTimeLength(long time)
    {
        // For example, 5,400,000 ms → 90 min → 1 h 30 min, giving "1小时30分钟". An exact hour omits
        // the minutes, and anything under a minute gives "0分钟".
        int minute = (int) (time / 1000) / 60;
        int hour = minute / 60;
        minute %= 60;
        String s;
        if (hour > 0) {
            s = hour + "小时";
            if (minute > 0) s += minute + "分钟";
        } else s = minute + "分钟";
        return s;
    }

}
