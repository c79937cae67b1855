/*
 * Pairs a list of coordinate pairs with a ROUTE_DAY_LINE record, both null until set; the
 * coordinates are stored through setLatLngs and read back with getLatLngList.
 */
package com.prirevan.gooddriver.model.local;

import com.prirevan.gooddriver.model.bean.ROUTE_DAY_LINE;

import java.util.List;

public class RouteTrackLineResult {

    private List<double[]> latLngs;
    private ROUTE_DAY_LINE routeLine;

    public RouteTrackLineResult() {
        latLngs = null;
        routeLine = null;
    }

    public List<double[]> getLatLngList() {
        return latLngs;
    }

    public void setLatLngs(final List<double[]> latLngs) {
        this.latLngs = latLngs;
    }

    public ROUTE_DAY_LINE getRouteLine() {
        return routeLine;
    }

    public void setRouteLine(final ROUTE_DAY_LINE routeLine) {
        this.routeLine = routeLine;
    }

}
