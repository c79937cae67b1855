/*
 * Builds a route line for display from an encoded coordinate string and a comma-separated speed
 * string, sampling both down to a bounded number of points. The other fields are plain properties
 * that the factory leaves at their defaults.
 */
package com.prirevan.gooddriver.model.local;

import com.prirevan.gooddriver.tool.CodeHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RouteLineResult {

    private List<double[]> latLngs;
    private List<Float> speeds;
    private long R_ID;
    private Date R_START_TIME;
    private Date R_END_TIME;
    private String R_START_ADDRESS;
    private String R_END_ADDRESS;

    public RouteLineResult() {
        latLngs = null;
        speeds = null;
        R_ID = 0;
        R_START_TIME = null;
        R_END_TIME = null;
        R_START_ADDRESS = null;
        R_END_ADDRESS = null;
    }

    public List<double[]> getLatLngs() {
        return latLngs;
    }

    public void setLatLngs(final List<double[]> latLngs) {
        this.latLngs = latLngs;
    }

    public List<Float> getSpeeds() {
        return speeds;
    }

    public void setSpeeds(final List<Float> speeds) {
        this.speeds = speeds;
    }

    public long getR_ID() {
        return R_ID;
    }

    public void setR_ID(long r_ID) {
        R_ID = r_ID;
    }

    public Date getR_START_TIME() {
        return R_START_TIME;
    }

    public void setR_START_TIME(Date r_START_TIME) {
        R_START_TIME = r_START_TIME;
    }

    public Date getR_END_TIME() {
        return R_END_TIME;
    }

    public void setR_END_TIME(Date r_END_TIME) {
        R_END_TIME = r_END_TIME;
    }

    public String getR_START_ADDRESS() {
        return R_START_ADDRESS;
    }

    public void setR_START_ADDRESS(String r_START_ADDRESS) {
        R_START_ADDRESS = r_START_ADDRESS;
    }

    public String getR_END_ADDRESS() {
        return R_END_ADDRESS;
    }

    public void setR_END_ADDRESS(String r_END_ADDRESS) {
        R_END_ADDRESS = r_END_ADDRESS;
    }

    /**
     * Returns null when the line is null or decodes to no points. A null speed string still yields
     * a result, with every speed set to 0.
     */
    public static RouteLineResult getRouteLineResult(final String ROUTE_LINE, final String ROUTE_SPEED) {
        if (ROUTE_LINE == null) {
            return null;
        }
        final List<double[]> latLngList = CodeHelper.decodeLine(ROUTE_LINE);
        if ((latLngList == null) || latLngList.isEmpty()) {
            return null;
        }
        final List<double[]> latLngs = new ArrayList<>();
        final List<Float> speeds = new ArrayList<>();
        String[] carSpeeds = null;
        if (ROUTE_SPEED != null) {
            carSpeeds = ROUTE_SPEED.split(",");
        }
        // 抽样，最多保留约500个点
        final int split = (latLngList.size() / 500) + 1;
        for (int i = 0; i < latLngList.size(); i += split) {
            latLngs.add(latLngList.get(i));
            // Each speed is read at the same original index as its sampled point, so both lists
            // stay the same length and aligned. A missing speed becomes 0, while a non-numeric
            // entry makes Float.parseFloat throw NumberFormatException.
            if ((carSpeeds != null) && (i < carSpeeds.length)) {
                speeds.add(Float.parseFloat(carSpeeds[i]));
            } else {
                speeds.add(0F);
            }
        }
        final RouteLineResult routeLineResult = new RouteLineResult();
        routeLineResult.setLatLngs(latLngs);
        routeLineResult.setSpeeds(speeds);
        return routeLineResult;
    }

}
