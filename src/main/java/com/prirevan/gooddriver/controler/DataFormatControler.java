/*
 * Turns raw mileage, fuel, time, money and score values into display strings. Most methods pick a
 * StringUtils precision by magnitude and append a unit, and some cap large values as "99+" or
 * "--".
 */
package com.prirevan.gooddriver.controler;

import com.prirevan.gooddriver.tool.TimeHelper;
import com.prirevan.gooddriver.util.StringUtils;

public class DataFormatControler {

    /**
     * Counts of 100 or more show as "99+"; e.g. 42 gives "42".
     */
    public static String formatNumber(int number) {
        return number >= 100 ? "99+" : (number + "");
    }

    public static String formatCommon0(float value) {
        return StringUtils.formatN0(value);
    }

    public static String formatCommonN1(float value) {
        return StringUtils.formatN1(value);
    }

    /**
     * Values from 99.5 up use the zero-decimal formatter, smaller ones one decimal.
     */
    public static String format01(double value) {
        return value >= 99.5 ? StringUtils.format0(value) : StringUtils.format1(value);
    }

    public static String formatCommon1(float value) {
        return StringUtils.format1(value);
    }

    public static String formatCommon2(float value) {
        return StringUtils.format2(value);
    }

    public static String formatMaintainMoney(float value) {
        return StringUtils.format2(value);
    }

    public static String formatScore(float value) {
        return StringUtils.format1(value);
    }

    /**
     * 格式化 公里数，向下取整到十位
     */
    public static String formatSubMileage(float mileage) {
        // Integer division drops the units digit: 1234.7 casts to 1234, /10 gives 123, *10 gives
        // 1230, shown as "1230+".
        return ((int) mileage) / 10 * 10 + "+";
    }

    /**
     * 格式化 平均油耗
     */
    public static String formatAvgfuel(float fuel) {
        if (fuel >= 99.9f) {
            return "99+";
        } else {
            return StringUtils.formatN2(fuel);
        }
    }

    /**
     * Unlike formatAvgfuel, 99.9 or more shows "--", and values above 9.9 use N1 instead of N2.
     */
    public static String formatAvgfuelWhileDriving(float fuel) {
        if (fuel >= 99.9f) {
            return "--";
        } else if (fuel > 9.9f) {
            return StringUtils.formatN1(fuel);
        } else {
            return StringUtils.formatN2(fuel);
        }
    }

    /**
     * 格式化 单位 千米
     */
    public static String formatUnitMileage(float mileage) {
        // Input is in metres: from 1000 it becomes km via formatMileage, e.g. 12500 becomes 12.5
        // and uses N1 because it is at least 10; below 1000 it stays in metres with N2.
        return (mileage >= 1000) ? (formatMileage(mileage / 1000) + "km") : (StringUtils.formatN2(mileage) + "m");
    }

    public static String formatUnitDistance(float mileage) {
        return (mileage >= 1000) ? (formatMileage(mileage / 1000) + "公里") : (StringUtils.formatN2(mileage) + "米");
    }

    /**
     * 格式化 千米
     */
    public static String formatMileage(float mileage) {
        return (mileage >= 10) ? StringUtils.formatN1(mileage) : StringUtils.formatN2(mileage);
    }

    public static String formatLeftMileage(float mileage) {
        return StringUtils.formatN0(mileage);
    }

    /**
     * 格式化 油耗
     */
    public static String formatUnitFuel(float fuel) {
        // Input is in litres; below 1 it is shown in mL, e.g. 0.35 becomes 350.
        return (fuel >= 1) ? (formatFuel(fuel) + "L") : (StringUtils.formatN1(fuel * 1000) + "mL");
    }

    public static String formatFuel(float fuel) {
        return (fuel >= 10) ? StringUtils.formatN1(fuel) : StringUtils.formatN2(fuel);
    }

    /**
     * 格式化 时间 分钟
     */
    public static String formatTimeHHMMSS(float minute) {
        // Minutes become milliseconds, e.g. 1.5 gives 90000; formatTimeHMS passes seconds instead.
        return TimeHelper.getIntervalTimeHHMMSS((long) (minute * 1000 * 60));
    }

    public static String formatTimeHMS(float minute) {
        return TimeHelper.getHHMMSS(minute * 60);
    }

    /**
     * 格式化 速度
     */
    public static String formatSpeed(float speed) {
        return StringUtils.formatN1(speed);
    }

    /**
     * 格式化 费用
     */
    public static String formatCost(float cost) {
        return StringUtils.formatN2(cost);
    }

    /**
     * 格式化 平均费用
     */
    public static String formatAvgcost(float avgcost) {
        return StringUtils.formatN2(avgcost);
    }

    /**
     * 格式化 百分比
     */
    public static String formatPercent(float percent) {
        return StringUtils.format1(percent);
    }

}
