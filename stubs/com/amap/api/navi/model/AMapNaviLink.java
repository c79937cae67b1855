// Stand-in for the AMap navigation SDK (its served jars carry native engines that cannot load on the JVM).
package com.amap.api.navi.model;

import java.util.List;

/** A stretch of one road inside a step. */
public class AMapNaviLink {
    private final List<NaviLatLng> coords;
    private final String roadName;

    public AMapNaviLink(List<NaviLatLng> coords, String roadName) {
        this.coords = coords;
        this.roadName = roadName;
    }

    public List<NaviLatLng> getCoords() {
        return coords;
    }

    public String getRoadName() {
        return roadName;
    }
}
