/*
 * Pairs a route's raw track points, stored as coordinate arrays, with its VIOLATION_ROUTE record,
 * and turns the points into BaiduLatLng objects when asked. It is Serializable, so both fields are
 * written along with the object.
 */
package com.prirevan.gooddriver.model.local;

import com.prirevan.gooddriver.model.bean.VIOLATION_ROUTE;
import com.prirevan.gooddriver.model.location.BaiduLatLng;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 违禁路线
 */
public class ViolationRouteLineResult implements Serializable{
    /**
     * Each array must have at least two entries, since index 0 and index 1 are passed to the
     * BaiduLatLng constructor.
     */
    private List<double[]> points = null; // 轨迹点
    private VIOLATION_ROUTE violationRoute = null;

    /**
     * Builds a new list on each call. It returns null when points was never set and an empty list
     * when points is empty. An array shorter than two throws ArrayIndexOutOfBoundsException.
     */
    public List<BaiduLatLng> getBaiduPoints() {
        if (points == null)
            return null;

        List<BaiduLatLng> list = new ArrayList<BaiduLatLng>(points.size());
        for (double[] point : points) {
            BaiduLatLng baiduLatLng = new BaiduLatLng(point[0], point[1]);
            list.add(baiduLatLng);
        }
        return list;
    }

    public void setPoints(List<double[]> points) {
        this.points = points;
    }

    public VIOLATION_ROUTE getViolationRoute() {
        return violationRoute;
    }

    public void setViolationRoute(VIOLATION_ROUTE violationRoute) {
        this.violationRoute = violationRoute;
    }
}
