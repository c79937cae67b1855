/*
 * Requests the route-time index for one date and turns each reply line of the form from-to-length
 * into a RouteTime. Each line loses its carriage returns and spaces and must then be 38 characters
 * long. It must split into three dash-separated fields, with both timestamps parsing as
 * yyyyMMddHHmmss and a numeric length. Duplicate lines are dropped. An error reply, or one without
 * exactly one '&', leaves the list null, and isSupport reports that.
 */
package com.prirevan.gooddriver.obd.command;

import android.util.Log;

import com.prirevan.gooddriver.util.StringUtils;
import com.prirevan.gooddriver.util.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class G5_WIFI_AT_RIDXTIME extends G5_WIFI_AT_RIDXDATA
{
    /**
     * Immutable route record whose constructor rejects any timestamp that is not 14 characters
     * long, so getDate and getTime can slice it by position.
     */
    public static class RouteTime
    {
        private final String from;
        private final String to;
        private final long length;

        @Override
        public boolean equals(Object o)
        {

            // Two records are equal when both timestamps and the length match; the contains check
            // in analyzeAT relies on this.
            if (o instanceof RouteTime)
            {
                RouteTime time = (RouteTime) o;
                if (time.from.equals(from) && time.to.equals(to) && time.length == length)
                    return true;
            }

            return false;
        }

        private RouteTime(String from, String to, long length)
        {
            check(from);
            check(to);
            this.from = from;
            this.to = to;
            this.length = length;
        }

        public String getFrom()
        {
            return from;
        }

        public String getTo()
        {
            return to;
        }

        public long getLength()
        {
            return length;
        }

        public boolean isTooShort()
        {
            // The threshold is inclusive: a length of exactly 240000 is too short, and 240001 is
            // not.
            return length <= 240000;
        }

        public final String getDate()
        {
            // First eight characters of the start stamp, the yyyyMMdd part.
            return from.substring(0, 8);
        }

        public final String getTime()
        {
            // Remaining six characters of the start stamp, the HHmmss part.
            return from.substring(8);
        }

        @Override
        public String toString()
        {
            // Zero-pads the length to at least eight digits, which gives back the 14 + 1 + 14 + 1
            // + 8 = 38 character line that analyzeAT accepts.
            return getFrom() + "-" + getTo() + "-" + StringUtils.format("%08d", length);
        }

        private static void check(String line)
        {
            if (line == null || line.length() != 14)
                throw new IllegalArgumentException("illegal time");
        }
    }

    private List<RouteTime> mRouteTimeList = null;

    G5_WIFI_AT_RIDXTIME(String date, boolean isWifi)
    {
        super("RIDXTIME/" + date + (isWifi ? "/Time.txt" : ""));
    }

    @Override
    protected void analyzeAT(String buffer)
    {
        super.analyzeAT(buffer);

        mRouteTimeList = null;
        if (buffer != null && !isError(buffer))
        {
            // Splits the result string stored by the parent, not the buffer argument.
            String[] parts = getResultString().split("&");
            if (parts.length == 2)
            {
                List<RouteTime> data = new ArrayList<RouteTime>();

                // Each line of the index describes one route.
                String[] dataParts = parts[1].split("\n");
                for (String line : dataParts)
                {
                    line = line.replace("\r", "").replace(" ", "");

                    // 38 characters means two 14-digit stamps, two dashes and an 8-digit length; a
                    // line of any other length is logged and skipped.
                    if (line.length() == 38)
                    {
                        String[] daString = line.split("-");
                        // A dash inside a field gives more than three pieces, and such a line is
                        // dropped without logging.
                        if (daString.length == 3)
                        {
                            Date fromDate = TimeUtils.string2Date(daString[0], "yyyyMMddHHmmss");
                            Date toDate = TimeUtils.string2Date(daString[1], "yyyyMMddHHmmss");
                            try
                            {
                                // A non-numeric length, or a stamp rejected by the RouteTime
                                // constructor, throws here and is caught below, which skips only
                                // this line.
                                long length = Long.parseLong(daString[2]);

                                if (fromDate != null && toDate != null)
                                {
                                    RouteTime time = new RouteTime(daString[0], daString[1], length);
                                    if (!data.contains(time))
                                        data.add(time);
                                }
                            } catch (Exception e)
                            {
                                // 格式不正确的行直接跳过
                            }
                        }
                    } else
                    {
                        Log.d("WIFI获取时间", "异常时间数据：" + line);
                    }
                }

                // An empty list still counts as supported.
                mRouteTimeList = data;
            }
        }
    }

    @Override
    public boolean isSupport()
    {
        return mRouteTimeList != null;
    }

    public List<RouteTime> getRouteTimeList()
    {
        return mRouteTimeList;
    }
}
