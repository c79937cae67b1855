/*
 * Point record with getters and setters for its UNP_, LUN_ and U_ fields, plus three transient
 * fields (city, locationType and distance) that callers set. sortByDistanceAsc orders a list of
 * these points in place by distance, so distances must be set before sorting. A point that is
 * never given a distance keeps -1 and sorts to the end.
 */
package com.prirevan.gooddriver.model.bean;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;


/**
 * Field names are the JSON keys.
 */
public class USER_NAVI_POINT extends Bean
{
    /**
     * Not serialised: filled by the location fix or the search.
     */
    private transient String city;
    /**
     * Has a setter but no getter in this class.
     */
    private transient int locationType;
    /**
     * 距离（米），-1 未知
     */
    private transient float distance = -1;

    private int LUNP_STATE;
    private int LUN_ID;
    private String UNP_ADDRESS = null;
    private int UNP_ID;
    private double UNP_LAT;
    private double UNP_LNG;
    private String UNP_NAME = null;
    private int UNP_SORT;
    private int UNP_TYPE;
    private int U_ID;

    public int getLUNP_STATE()
    {
        return LUNP_STATE;
    }

    public void setLUNP_STATE(int LUNP_STATE)
    {
        this.LUNP_STATE = LUNP_STATE;
    }

    public int getLUN_ID()
    {
        return LUN_ID;
    }

    public void setLUN_ID(int LUN_ID)
    {
        this.LUN_ID = LUN_ID;
    }

    public String getUNP_ADDRESS()
    {
        return UNP_ADDRESS;
    }

    public void setUNP_ADDRESS(String UNP_ADDRESS)
    {
        this.UNP_ADDRESS = UNP_ADDRESS;
    }

    public int getUNP_ID()
    {
        return UNP_ID;
    }

    public void setUNP_ID(int UNP_ID)
    {
        this.UNP_ID = UNP_ID;
    }

    public double getUNP_LAT()
    {
        return UNP_LAT;
    }

    public void setUNP_LAT(double UNP_LAT)
    {
        this.UNP_LAT = UNP_LAT;
    }

    public double getUNP_LNG()
    {
        return UNP_LNG;
    }

    public void setUNP_LNG(double UNP_LNG)
    {
        this.UNP_LNG = UNP_LNG;
    }

    public String getUNP_NAME()
    {
        return UNP_NAME;
    }

    public void setUNP_NAME(String UNP_NAME)
    {
        this.UNP_NAME = UNP_NAME;
    }

    public int getUNP_SORT()
    {
        return UNP_SORT;
    }

    public void setUNP_SORT(int UNP_SORT)
    {
        this.UNP_SORT = UNP_SORT;
    }

    public int getUNP_TYPE()
    {
        return UNP_TYPE;
    }

    public void setUNP_TYPE(int UNP_TYPE)
    {
        this.UNP_TYPE = UNP_TYPE;
    }

    public int getU_ID()
    {
        return U_ID;
    }

    public void setU_ID(int U_ID)
    {
        this.U_ID = U_ID;
    }

    public String getCity()
    {
        return city;
    }

    public void setCity(String city)
    {
        this.city = city;
    }

    public void setLocationType(int locationType)
    {
        this.locationType = locationType;
    }

    public float getDistance()
    {
        return distance;
    }

    public void setDistance(float distance)
    {
        this.distance = distance;
    }

    /**
     * Nearest first; points of unknown distance (negative) go last.
     */
    public static void sortByDistanceAsc(List<USER_NAVI_POINT> points)
    {
        // A null list is left as it is. Null elements are not handled and would throw when the
        // comparator reads their distance. The list must also be modifiable, because it is sorted
        // in place.
        if (points == null) return;
        Collections.sort(points, new Comparator<USER_NAVI_POINT>()
        {
            @Override
            public int compare(USER_NAVI_POINT l, USER_NAVI_POINT r)
            {
                // Any negative distance counts as unknown, not just -1. NaN is not below zero, so
                // it counts as known, and Float.compare puts it after every finite distance.
                boolean lu = l.distance < 0, ru = r.distance < 0;
                // When exactly one side is unknown, that side sorts later. For example, [300, -1,
                // 120] becomes [120, 300, -1].
                if (lu != ru) return lu ? 1 : -1;
                // When both are known or both unknown, they go in numeric order, so the unknowns
                // -1 and -2 come out as -2 then -1. Collections.sort is stable, so equal distances
                // keep their input order.
                return Float.compare(l.distance, r.distance);
            }
        });
    }
}
