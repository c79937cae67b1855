// Stand-in for the AMap map SDK (its served jars carry native engines that cannot load on the JVM).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

/** A change to the camera; applied to the map's current position by AMap. */
public final class CameraUpdate {
    final CameraPosition position;
    final LatLng target;
    final LatLngBounds bounds;
    final Float zoom;
    final Float bearing;

    CameraUpdate(CameraPosition position, LatLng target, LatLngBounds bounds, Float zoom, Float bearing) {
        this.position = position;
        this.target = target;
        this.bounds = bounds;
        this.zoom = zoom;
        this.bearing = bearing;
    }

    CameraPosition applyTo(CameraPosition current, float maxZoom) {
        if (position != null) return position;
        LatLng newTarget = current.target;
        float newZoom = current.zoom;
        float newBearing = current.bearing;
        if (target != null) newTarget = target;
        if (zoom != null) newZoom = Math.max(3f, Math.min(maxZoom, zoom));
        if (bearing != null) newBearing = bearing;
        if (bounds != null) {
            newTarget = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                    (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
            // Zoom level at which the larger side of the box spans about one 256-pixel tile.
            double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
                    bounds.northeast.longitude - bounds.southwest.longitude);
            newZoom = span <= 0 ? maxZoom : (float) Math.max(3, Math.min(maxZoom, Math.log(360 / span) / Math.log(2)));
        }
        return new CameraPosition(newTarget, newZoom, current.tilt, newBearing);
    }
}
