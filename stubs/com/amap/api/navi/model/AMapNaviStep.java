// Stand-in for the AMap navigation SDK (its served jars carry native engines that cannot load on the JVM).
package com.amap.api.navi.model;

import java.util.List;

/** One manoeuvre-to-manoeuvre part of a route. */
public class AMapNaviStep {
    private final List<NaviLatLng> coords;
    private final List<AMapNaviLink> links;
    private final int length;
    private final int time;

    public AMapNaviStep(List<NaviLatLng> coords, List<AMapNaviLink> links, int length, int time) {
        this.coords = coords;
        this.links = links;
        this.length = length;
        this.time = time;
    }

    public List<NaviLatLng> getCoords() {
        return coords;
    }

    public List<AMapNaviLink> getLinks() {
        return links;
    }

    public int getLength() {
        return length;
    }

    public int getTime() {
        return time;
    }
}
