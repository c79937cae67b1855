package com.prirevan.gooddriver.module.analyze.model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * A predicted destination: the address and the share (percent, 0-100) of the past trips that went
 * there.
 */
public class RecommendAddress
{
    /**
     * 按位置预测：同一起点出发的行程至少有这么多次
     */
    private static final int LOCATION_MIN_COUNT = 3;
    /**
     * 按位置预测：同一目的地所占百分比
     */
    private static final float LOCATION_MIN_PERCENT = 80;
    /**
     * 按历史预测：同一时段（前后一小时，同为工作日或周末）的目的地所占百分比
     */
    private static final float HISTORY_MIN_PERCENT = 50;
    private static final int HISTORY_MINUTES = 60;

    private final Address address;
    private final int count;
    private final float percent;

    public RecommendAddress(Address address, int count, float percent)
    {
        this.address = address;
        this.count = count;
        this.percent = percent;
    }

    public Address getAddress()
    {
        return address;
    }

    public float getPercent()
    {
        return percent;
    }

    /**
     * From this start the user nearly always drives to one place: that place, else null.
     */
    public static RecommendAddress recommendByLocation(List<RouteSimple> samples, Now now)
    {
        if (samples == null || samples.size() < LOCATION_MIN_COUNT) return null;
        List<RecommendAddress> list = count(samples, now);
        return !list.isEmpty() && list.get(0).percent >= LOCATION_MIN_PERCENT ? list.get(0) : null;
    }

    /**
     * The places driven to from this start at this time of day (an hour either way, on the same
     * kind of day), when one of them holds at least half; else null.
     */
    public static List<RecommendAddress> recommendByHistory(List<RouteSimple> samples, Now now)
    {
        if (samples == null || samples.isEmpty()) return null;
        List<RouteSimple> sameTime = new ArrayList<>();
        for (RouteSimple route : samples)
            if (route.getR_START_TIME() != null && isSameTime(route.getR_START_TIME(), now.getNowTime()))
                sameTime.add(route);
        List<RecommendAddress> list = count(sameTime, now);
        return !list.isEmpty() && list.get(0).percent >= HISTORY_MIN_PERCENT ? list : null;
    }

    /**
     * Every place driven to, by its share of all trips, most first; null for none.
     */
    public static List<RecommendAddress> recommendByPercent(List<RouteSimple> samples, Now now)
    {
        List<RecommendAddress> list = count(samples, now);
        return list.isEmpty() ? null : list;
    }

    /**
     * Counts the trips per end address, leaving out the place the car is at now.
     */
    private static List<RecommendAddress> count(List<RouteSimple> samples, Now now)
    {
        List<RecommendAddress> result = new ArrayList<>();
        if (samples == null || samples.isEmpty()) return result;
        List<Address> addresses = new ArrayList<>();
        List<Integer> counts = new ArrayList<>();
        for (RouteSimple route : samples)
        {
            Address end = route.toEndAddress();
            int index = -1;
            for (int i = 0; i < addresses.size(); i++)
                if (addresses.get(i).isSameAddress(end))
                {
                    index = i;
                    break;
                }
            if (index < 0)
            {
                addresses.add(end);
                counts.add(1);
            } else counts.set(index, counts.get(index) + 1);
        }
        for (int i = 0; i < addresses.size(); i++)
        {
            Address address = addresses.get(i);
            if (now != null && now.getNowLatLng() != null && address.getLatLng().getDistance(now.getNowLatLng()) <= 500)
                continue;
            result.add(new RecommendAddress(address, counts.get(i), counts.get(i) * 100f / samples.size()));
        }
        Collections.sort(result, new Comparator<RecommendAddress>()
        {
            @Override
            public int compare(RecommendAddress a, RecommendAddress b)
            {
                return Float.compare(b.percent, a.percent);
            }
        });
        return result;
    }

    private static boolean isSameTime(Date time, Date now)
    {
        Calendar a = Calendar.getInstance(), b = Calendar.getInstance();
        a.setTime(time);
        b.setTime(now);
        if (isWeekend(a) != isWeekend(b)) return false;
        int minutesA = a.get(Calendar.HOUR_OF_DAY) * 60 + a.get(Calendar.MINUTE);
        int minutesB = b.get(Calendar.HOUR_OF_DAY) * 60 + b.get(Calendar.MINUTE);
        int diff = Math.abs(minutesA - minutesB);
        return Math.min(diff, 24 * 60 - diff) <= HISTORY_MINUTES;
    }

    private static boolean isWeekend(Calendar calendar)
    {
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        return day == Calendar.SATURDAY || day == Calendar.SUNDAY;
    }

    @Override
    public String toString()
    {
        return "预测目的地" + address + "，" + count + "次，" + percent + "%";
    }
}
