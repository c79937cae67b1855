// Stand-in for the AMap navigation SDK's geometry helper (absent from the served jar): distances
// between navigation points and points along a segment, on the sphere.
package com.amap.api.col.sln3;

import com.amap.api.navi.model.NaviLatLng;

public final class ln {
    /** Equatorial radius of the WGS-84 ellipsoid, in metres. */
    private static final double EARTH_RADIUS = 6378137.0;

    private ln() {
    }

    /** Great-circle distance between the two points, rounded to whole metres. */
    public static int a(NaviLatLng start, NaviLatLng end) {
        return (int) Math.round(angle(start, end) * EARTH_RADIUS);
    }

    /**
     * The point that lies the given number of metres from start on the great circle towards end.
     * A distance beyond the segment's length gives a point past end on the same circle; equal
     * points give start.
     */
    public static NaviLatLng a(NaviLatLng start, NaviLatLng end, int distance) {
        double total = angle(start, end);
        if (total == 0) return new NaviLatLng(start.getLatitude(), start.getLongitude());
        double f = distance / EARTH_RADIUS / total;
        double lat1 = Math.toRadians(start.getLatitude());
        double lng1 = Math.toRadians(start.getLongitude());
        double lat2 = Math.toRadians(end.getLatitude());
        double lng2 = Math.toRadians(end.getLongitude());
        double a = Math.sin((1 - f) * total) / Math.sin(total);
        double b = Math.sin(f * total) / Math.sin(total);
        double x = a * Math.cos(lat1) * Math.cos(lng1) + b * Math.cos(lat2) * Math.cos(lng2);
        double y = a * Math.cos(lat1) * Math.sin(lng1) + b * Math.cos(lat2) * Math.sin(lng2);
        double z = a * Math.sin(lat1) + b * Math.sin(lat2);
        return new NaviLatLng(Math.toDegrees(Math.atan2(z, Math.sqrt(x * x + y * y))), Math.toDegrees(Math.atan2(y, x)));
    }

    /** Central angle between the points, in radians (haversine). */
    private static double angle(NaviLatLng start, NaviLatLng end) {
        double lat1 = Math.toRadians(start.getLatitude());
        double lat2 = Math.toRadians(end.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(end.getLongitude() - start.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
