/*
 * Reads one H1 setting chosen by a two-digit type. It keeps the value only when the reply echoes
 * the command followed by exactly four characters that parse as an integer. getCommandList builds
 * a reader for each listed type, and getName and getUnit map a type to a display label and a unit.
 * updateValue lets callers overwrite the stored value with text or with an int formatted by
 * H1_AT_WR.
 */
package com.prirevan.gooddriver.obd.command;

import java.util.ArrayList;
import java.util.List;

public final class H1_AT_RD extends H1_AT_SETTING
{
    public H1_AT_RD(String type)
    {
        super("RD", type);
    }

    @Override
    public final boolean isSupport()
    {
        // The value is non-null only after a well-formed reply or after a call to updateValue.
        return getValue() != null;
    }

    @Override
    protected final void analyzeAT(String buffer)
    {
        super.analyzeAT(buffer);

        String command = getCommand();
        // The reply must start with the full text from getCommand(); otherwise the stored value is
        // cleared and isSupport becomes false.
        if (buffer == null || !buffer.startsWith(command))
        {
            setValue(null);
            return;
        }

        // Removes the echoed command so that only the value remains.
        buffer = buffer.substring(command.length());
        // Exactly four characters are required, so 0120 is kept while 120 or 01200 clears the
        // value.
        if (buffer.length() != 4)
        {
            setValue(null);
            return;
        }

        // 需要判断是不是数字
        try
        {
            // This only checks that the text parses, and the text is stored as it is, so leading
            // zeros survive; parseInt also accepts a leading minus, so -120 passes.
            Integer.parseInt(buffer);
        } catch (Exception e)
        {
            setValue(null);
            return;
        }

        setValue(buffer);
    }

    public void updateValue(int value)
    {
        updateValue(H1_AT_WR.formatValue(value));
    }

    public void updateValue(String value)
    {
        setValue(value);
    }

    /**
     * Each call returns new instances. Types 20, 22 and 23 fall to the default branch of getName
     * and getUnit, which throws IllegalArgumentException.
     */
    public static List<H1_AT_RD> getCommandList()
    {
        List<H1_AT_RD> list = new ArrayList<H1_AT_RD>();
        list.add(new H1_AT_RD("01"));
        list.add(new H1_AT_RD("02"));
        list.add(new H1_AT_RD("03"));
        list.add(new H1_AT_RD("04"));
        list.add(new H1_AT_RD("06"));
        list.add(new H1_AT_RD("08"));
        list.add(new H1_AT_RD("09"));
        list.add(new H1_AT_RD("10"));
        list.add(new H1_AT_RD("14"));
        list.add(new H1_AT_RD("20"));
        list.add(new H1_AT_RD("22"));
        list.add(new H1_AT_RD("23"));
        return list;
    }

    public final String getName()
    {
        return getName(getType());
    }

    /**
     * Reserved types 05, 07, 11, 12, 13 and 16 throw UnsupportedOperationException. Any other type
     * not listed throws IllegalArgumentException, and a null type throws NullPointerException from
     * the string switch.
     */
    private static String getName(String type)
    {
        switch (type)
        {
            case "01":
                return "速度微调";
            case "02":
                return "油耗微调";
            case "03":
                return "转速报警";
            case "04":
                return "换挡提醒";
            case "06":
                return "超速报警";
            case "08":
                return "水温报警";
            case "09":
                return "低电压报警";
            case "10":
                return "疲劳驾驶提醒";
            case "14":
                return "关机时间";
            case "15":
                return "时间校准";
            case "05":
            case "07":
            case "11":
            case "12":
            case "13":
            case "16":
                throw new UnsupportedOperationException();
            default:
                throw new IllegalArgumentException("illegal type:" + type);
        }
    }

    public final String getUnit()
    {
        return getUnit(getType());
    }

    /**
     * Same reserved set as getName plus 15, which has a name but no unit and so throws
     * UnsupportedOperationException here.
     */
    private static String getUnit(String type)
    {
        switch (type)
        {
            case "01":
            case "02":
                return "%";
            case "03":
            case "04":
                return "r/min";
            case "06":
                return "km/h";
            case "14":
                return "秒";
            case "08":
                return "℃";
            case "09":
                return "V";
            case "10":
                return "小时";
            case "05":
            case "07":
            case "11":
            case "12":
            case "13":
            case "15":
            case "16":
                throw new UnsupportedOperationException();
            default:
                throw new IllegalArgumentException("illegal type:" + type);
        }
    }
}
