/*
 * Holds per-place statistics parsed from JSON and answers two questions: which stat matches an
 * address (the first one within 500 m), and whether a time falls in its hour window.
 * findAddressStat stops at the first match, so a place listed twice is only seen through its first
 * entry until mergeSameAddress folds the rest into it in place. Hour windows include both ends and
 * wrap past midnight when the start hour is greater than the end hour.
 */
package com.prirevan.gooddriver.module.analyze.model;

import com.prirevan.gooddriver.model.BaseJson;
import com.prirevan.gooddriver.model.location.BaiduLatLng;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * What the analysis learned of one place the user drives to (Baidu coordinates): its type
 * (1 home, 2 company), how often, and the hours of the day trips there usually start
 * (UAS_START_HOUR to UAS_END_HOUR, which may pass midnight). Field names are the JSON keys.
 */
public class USER_ADDRESS_STAT extends BaseJson
{
    private int U_ID;
    private int UAS_TYPE;
    private double UAS_LAT;
    private double UAS_LNG;
    private String UAS_ADDR = null;
    private int UAS_COUNT;
    private int UAS_START_HOUR;
    /**
     * With the start at 0, this default end makes the window cover the whole day until other hours
     * are set.
     */
    private int UAS_END_HOUR = 23;
    private Date UAS_TIME = null;

    public static USER_ADDRESS_STAT findAddressStat(List<USER_ADDRESS_STAT> list, Address address)
    {
        if (list == null || address == null) return null;
        for (USER_ADDRESS_STAT stat : list) if (stat.toAddress().isSameAddress(address)) return stat;
        return null;
    }

    /**
     * Merges the statistics of one place into the first of them: counts add up, and the hours
     * cover both.
     */
    public static void mergeSameAddress(List<USER_ADDRESS_STAT> list)
    {
        if (list == null) return;
        for (int i = 0; i < list.size(); i++)
        {
            USER_ADDRESS_STAT stat = list.get(i);
            // Walks j backwards so that list.remove(j) only shifts entries already visited; entry
            // i and the entries still to check keep their indexes.
            for (int j = list.size() - 1; j > i; j--)
            {
                USER_ADDRESS_STAT other = list.get(j);
                if (!stat.toAddress().isSameAddress(other.toAddress())) continue;
                stat.UAS_COUNT += other.UAS_COUNT;
                if (other.isHourIn(stat.UAS_START_HOUR) && !other.isHourIn(stat.UAS_END_HOUR)) stat.UAS_END_HOUR = other.UAS_END_HOUR;
                else if (!other.isHourIn(stat.UAS_START_HOUR) && other.isHourIn(stat.UAS_END_HOUR)) stat.UAS_START_HOUR = other.UAS_START_HOUR;
                else if (!stat.isHourIn(other.UAS_START_HOUR))
                {
                    // Neither window wraps, so the merge spans both; for example 7-9 and 17-19
                    // become 7-19.
                    if (stat.UAS_START_HOUR <= stat.UAS_END_HOUR && other.UAS_START_HOUR <= other.UAS_END_HOUR)
                    {
                        stat.UAS_START_HOUR = Math.min(stat.UAS_START_HOUR, other.UAS_START_HOUR);
                        stat.UAS_END_HOUR = Math.max(stat.UAS_END_HOUR, other.UAS_END_HOUR);
                    }
                    else if (other.isHourIn(stat.UAS_START_HOUR))
                    {
                        // Here other covers both of stat's ends and so contains it, and stat takes
                        // other's window whole.
                        stat.UAS_START_HOUR = other.UAS_START_HOUR;
                        stat.UAS_END_HOUR = other.UAS_END_HOUR;
                    }
                    else if ((other.UAS_START_HOUR - stat.UAS_END_HOUR + 24) % 24 <= (stat.UAS_START_HOUR - other.UAS_END_HOUR + 24) % 24) stat.UAS_END_HOUR = other.UAS_END_HOUR;
                    else stat.UAS_START_HOUR = other.UAS_START_HOUR;
                }
                // Type 0 means the place's type is not known, so a known type on the duplicate
                // fills it in; a type already set is kept.
                if (stat.UAS_TYPE == 0) stat.UAS_TYPE = other.UAS_TYPE;
                list.remove(j);
            }
        }
    }

    /**
     * For a wrapping window such as 22-6, hours 23 and 5 are inside and 12 is not.
     */
    private boolean isHourIn(int hour)
    {
        return UAS_START_HOUR <= UAS_END_HOUR
                ? UAS_START_HOUR <= hour && hour <= UAS_END_HOUR
                : hour >= UAS_START_HOUR || hour <= UAS_END_HOUR;
    }

    /**
     * 时间是否在常去的时段内
     */
    public boolean isTimeRight(Date time)
    {
        // Calendar.getInstance uses the device's default time zone, so the hour compared is local
        // time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(time);
        return isHourIn(calendar.get(Calendar.HOUR_OF_DAY));
    }

    public Address toAddress()
    {
        return new Address(new BaiduLatLng(UAS_LAT, UAS_LNG), UAS_ADDR);
    }
}
