// Stand-in for the AMap map SDK (its served jars carry native engines that cannot load on the JVM).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position, null, null, null, null);
    }

    public static CameraUpdate changeLatLng(LatLng target) {
        return new CameraUpdate(null, target, null, null, null);
    }

    public static CameraUpdate changeBearing(float bearing) {
        return new CameraUpdate(null, null, null, null, bearing);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, null, null, zoom, null);
    }

    /**
     * The padding argument is ignored here, unlike AMap, which keeps that pixel margin around the
     * bounds.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(null, null, bounds, null, null);
    }
}
