/*
 * Static helpers for the route screens. They look up a route by id, build the newest-first list of
 * days that have routes or links, and pick the day to show from that list. They also return a
 * route's analysis or score object, creating an empty one when the route has none.
 */
package com.prirevan.gooddriver_connect.controler;

import com.prirevan.gooddriver.model.bean.ROUTE;
import com.prirevan.gooddriver.model.bean.ROUTE_ANALYZE_RESULT;
import com.prirevan.gooddriver.model.bean.ROUTE_SCORE;
import com.prirevan.gooddriver.util.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class RouteControler
{
    /**
     * Linear scan that returns the first route whose LR_ID matches, or null for a null or empty
     * list or when nothing matches.
     */
    public static ROUTE getRouteById(int routeID, List<ROUTE> routeList)
    {
        if (routeList == null || routeList.size() == 0)
            return null;

        for (ROUTE route : routeList)
        {
            if (routeID == route.getLR_ID())
                return route;
        }

        return null;
    }

    /**
     * Merges every date from dates, today when no date in dates falls on today's calendar day
     * (only if dates is non-null), and each link date whose day is not present yet. The result is
     * sorted newest first; for example dates [[Mar 3, Mar 3]], links [Mar 1], today Mar 5 gives
     * [Mar 5, Mar 3, Mar 1].
     */
    public static List<Date> getDayList(List<List<Date>> dates, List<Date> links, Date today)
    {
        List<Date> dateList = new ArrayList<>();
        if (dates != null)
        {
            boolean hasToday = false;
            for (List<Date> dateList2 : dates)
            {
                List<Date> day_list = new ArrayList<>();
                for (Date date : dateList2)
                {
                    // Duplicates are removed only within one inner list by Date.equals, so the
                    // same instant in two inner lists appears twice.
                    if (!day_list.contains(date))
                    {
                        day_list.add(date);
                        dateList.add(date);
                        if (today != null && !hasToday)
                            hasToday = TimeUtils.isSameDate(date.getTime(), today.getTime());
                    }
                }
            }
            if (today != null && !hasToday)
            {
                dateList.add(today);
            }
        }

        if (links != null)
        {
            for (Date date : links)
            {
                long timeMillis = date.getTime();
                boolean hasDate = false;
                // Link dates are compared by calendar day, not by exact instant, so a link on a
                // day that already has a route adds nothing.
                for (Date date2 : dateList)
                {
                    if (TimeUtils.isSameDate(timeMillis, date2.getTime()))
                    {
                        hasDate = true;
                        break;
                    }
                }

                if (!hasDate)
                {
                    dateList.add(new Date(timeMillis));
                }
            }
        }

        Collections.sort(dateList, new Comparator<Date>()
        {
            @Override
            public int compare(Date lhs, Date rhs)
            {
                // Arguments are swapped to sort in descending order, newest date first.
                return rhs.compareTo(lhs);
            }
        });

        return dateList;
    }

    /**
     * dayList must not be null. An empty list yields a Date for timeMillis itself; otherwise the
     * entry on the same calendar day is returned, falling back to the first entry, which is the
     * newest when the list comes from getDayList.
     */
    public static Date getCurrentDay(long timeMillis, List<Date> dayList)
    {
        if (dayList.isEmpty())
            return new Date(timeMillis);
        for (Date day : dayList)
        {
            if (TimeUtils.isSameDate(timeMillis, day.getTime()))
            {
                return day;
            }
        }
        return dayList.get(0);
    }

    /**
     * Never returns null, so callers can read fields without a null check; the fresh object is not
     * stored back on the route.
     */
    public static ROUTE_ANALYZE_RESULT getROUTE_ANALYZE_RESULT(ROUTE route)
    {
        ROUTE_ANALYZE_RESULT route_analyze_result = route.getROUTE_ANALYZE_RESULT();
        if (route_analyze_result == null)
        {
            route_analyze_result = new ROUTE_ANALYZE_RESULT();
        }
        return route_analyze_result;
    }

    public static ROUTE_SCORE getROUTE_SCORE(ROUTE route) {
        // When the route already has a score object, type 0 overwrites that same object's four
        // scores with the route's own totals.
        ROUTE_SCORE route_score = route.getROUTE_SCORE();
        if (route_score == null)
        {
            route_score = new ROUTE_SCORE();
        }
        // Type 0: take the scores from the route itself
        if (route_score.getRS_TYPE() == 0)
        {
            route_score.setRS_OVERALL(route.getR_TOTALSCORE());
            route_score.setRS_SAFE(route.getR_SAFE());
            route_score.setRS_ECONOMIC(route.getR_ECONOMIC());
            route_score.setRS_GREEN(route.getR_GREEN());
        }
        return route_score;
    }
}
