// Stand-in for the AMap navigation SDK (its served jars carry native engines that cannot load on the JVM).
package com.amap.api.navi.model;

/** One line of the turn list: road name, length (m), time (s), manoeuvre icon and where it starts. */
public class AMapNaviGuide {
    private final String name;
    private final int length;
    private final int time;
    private final int iconType;
    private final NaviLatLng coord;

    public AMapNaviGuide(String name, int length, int time, int iconType, NaviLatLng coord) {
        this.name = name;
        this.length = length;
        this.time = time;
        this.iconType = iconType;
        this.coord = coord;
    }

    public String getName() {
        return name;
    }

    public int getLength() {
        return length;
    }

    public int getTime() {
        return time;
    }

    public int getIconType() {
        return iconType;
    }

    public NaviLatLng getCoord() {
        return coord;
    }
}
