package com.prirevan.gooddriver.module.analyze.model;

import com.prirevan.gooddriver.model.BaseJson;
import com.prirevan.gooddriver.model.location.BaiduLatLng;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One past trip of the user, as the analysis keeps it: when it started, where it began and ended
 * (Baidu coordinates). Field names are the JSON keys.
 */
public class RouteSimple extends BaseJson
{
    /**
     * 起点相同的距离（米）
     */
    private static final int DISTANCE_SAME_START = 500;

    private int U_ID;
    private long R_ID;
    private Date R_START_TIME = null;
    private double R_START_LAT;
    private double R_START_LNG;
    private double R_END_LAT;
    private double R_END_LNG;
    private String R_END_ADDR = null;

    /**
     * The trips that began within 500 m of the position; an empty list for none.
     */
    public static List<RouteSimple> getSameStartRouteList(List<RouteSimple> list, BaiduLatLng latLng)
    {
        List<RouteSimple> result = new ArrayList<>();
        if (list == null || latLng == null) return result;
        for (RouteSimple route : list)
            if (route.getStartLatLng().getDistance(latLng) <= DISTANCE_SAME_START) result.add(route);
        return result;
    }

    public BaiduLatLng getStartLatLng()
    {
        return new BaiduLatLng(R_START_LAT, R_START_LNG);
    }

    public Address toEndAddress()
    {
        return new Address(new BaiduLatLng(R_END_LAT, R_END_LNG), R_END_ADDR);
    }

    public int getU_ID()
    {
        return U_ID;
    }

    public void setU_ID(int U_ID)
    {
        this.U_ID = U_ID;
    }

    public Date getR_START_TIME()
    {
        return R_START_TIME;
    }
}
