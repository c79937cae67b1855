/*
 * Holds one navigation point in AMap coordinates and converts it to and from its stored bean. The
 * type is not checked, so a number other than 1, 2 or 3 passes through unchanged. A way point
 * answers false to both isStartPoint and isEndPoint.
 */
package com.prirevan.gooddriver.module.amap.model;

import com.prirevan.gooddriver.model.bean.USER_NAVI_POINT;
import com.prirevan.gooddriver.model.location.AmapLatLng;

/**
 * A point of a navigation: start (type 1), way point (2) or end (3), in AMap coordinates. The
 * stored form is USER_NAVI_POINT, whose UNP_TYPE uses the same numbers.
 */
public class NaviPoint
{
    public static final int TYPE_START = 1;
    public static final int TYPE_WAY = 2;
    public static final int TYPE_END = 3;

    /**
     * 到达判定距离（米）
     */
    public static final double NEAR_DISTANCE = 300;

    private int type;
    private String name;
    private String address;
    private double lat;
    private double lng;

    public NaviPoint()
    {
    }

    public NaviPoint(int type, String name, double lat, double lng)
    {
        this.type = type;
        this.name = name;
        this.lat = lat;
        this.lng = lng;
    }

    public NaviPoint(int type, AmapLatLng latLng)
    {
        // A point made from coordinates alone has no name and no address.
        this(type, null, latLng.getLat(), latLng.getLng());
    }

    public static NaviPoint fromUserNaviPoint(USER_NAVI_POINT point)
    {
        if (point == null) return null;
        // The address has no setter, so it is set only here from the stored point and carried back
        // by toUserNaviPoint.
        NaviPoint naviPoint = new NaviPoint(point.getUNP_TYPE(), point.getUNP_NAME(), point.getUNP_LAT(), point.getUNP_LNG());
        naviPoint.address = point.getUNP_ADDRESS();
        return naviPoint;
    }

    public USER_NAVI_POINT toUserNaviPoint()
    {
        USER_NAVI_POINT point = new USER_NAVI_POINT();
        point.setUNP_TYPE(type);
        point.setUNP_NAME(name);
        point.setUNP_ADDRESS(address);
        point.setUNP_LAT(lat);
        point.setUNP_LNG(lng);
        return point;
    }

    /**
     * A new AmapLatLng is built on each call from the current lat and lng, so it reflects later
     * setter calls.
     */
    public AmapLatLng toAmap()
    {
        return new AmapLatLng(lat, lng);
    }

    public boolean isStartPoint()
    {
        return type == TYPE_START;
    }

    public boolean isEndPoint()
    {
        return type == TYPE_END;
    }

    /**
     * The given AMap position is within NEAR_DISTANCE of this point.
     */
    public boolean isNear300(double lat, double lng)
    {
        // Both points are taken as AMap coordinates. The boundary counts as near: a fix 250 m or
        // exactly 300 m away is near, one 301 m away is not.
        return toAmap().getDistance(new AmapLatLng(lat, lng)) <= NEAR_DISTANCE;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public double getLat()
    {
        return lat;
    }

    public void setLat(double lat)
    {
        this.lat = lat;
    }

    public double getLng()
    {
        return lng;
    }

    public void setLng(double lng)
    {
        this.lng = lng;
    }
}
