/*
 * Builds write commands whose value is always four digits, and builds a clock command from a Date.
 */
package com.prirevan.gooddriver.obd.command;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 写入H1设备的设置项：ATWR + 类型 + 四位数值，如 "ATWR060120"
 */
public class H1_AT_WR extends H1_AT_SETTING {

    /**
     * 时间校准的类型
     */
    private static final String TYPE_TIME = "15";

    public H1_AT_WR(String type, int value) {
        // formatValue runs before the super call, so a value outside 0 to 9999 throws before any
        // object is built.
        this(type, formatValue(value));
    }

    public H1_AT_WR(String type, String value) {
        super("WR", type, value);
        setValue(value);
    }

    /**
     * 四位数字，不足补0，如 120 为 "0120"
     */
    public static String formatValue(int value) {
        if (value < 0 || value > 9999) throw new IllegalArgumentException("illegal value " + value);
        return String.format(Locale.US, "%04d", value);
    }

    /**
     * 时间校准命令，数值为时分（HHmm）
     */
    public static H1_AT_WR getTimeCommand(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The hour and minute come from the default time zone, so 14:05 gives 1405 and is sent as
        // "1405" after type 15.
        return new H1_AT_WR(TYPE_TIME, calendar.get(Calendar.HOUR_OF_DAY) * 100 + calendar.get(Calendar.MINUTE));
    }
}
