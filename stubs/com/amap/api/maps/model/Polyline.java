// Stand-in for the AMap map SDK (its served jars carry native engines that cannot load on the JVM).
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

/** A line on the map; it stays in its map's line list until removed. */
public final class Polyline {
    private final List<Polyline> owner;
    private final List<LatLng> points;
    private final BitmapDescriptor customTexture;
    private final int color;
    private final float width;
    private float zIndex;
    private float transparency;

    public Polyline(List<Polyline> owner, PolylineOptions options) {
        this.owner = owner;
        this.points = new ArrayList<>(options.points);
        this.customTexture = options.customTexture;
        this.color = options.color;
        this.width = options.width;
        this.zIndex = options.zIndex;
        this.transparency = options.transparency;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public void setTransparency(float transparency) {
        this.transparency = transparency;
    }

    public void remove() {
        if (owner != null) owner.remove(this);
    }
}
