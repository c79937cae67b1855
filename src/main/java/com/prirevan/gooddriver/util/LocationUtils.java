/*
 * Converts {lat, lng} pairs among the GPS, GCJ-02 and BD-09 datums and measures distances in
 * metres. wgs2mgs adds an offset that delta builds from two polynomial-and-sine series, and
 * mgs2wgs inverts it by repeated correction. The BD-09 step is a small polar nudge plus a shift,
 * and the wgs/bds methods chain both steps through GCJ-02. Distances come from a haversine formula
 * or a flat approximation, and isNearPoint compares the flat one with a 10 m threshold.
 */
package com.prirevan.gooddriver.util;

/**
 * Coordinates and distances. Pairs are {lat, lng}. WGS-84 is GPS, GCJ-02 ("mgs") the map datum
 * AMap draws in, BD-09 ("bds") the one Baidu and the server's route lines use. The GCJ-02 offset
 * applies inside China only; points outside it pass unchanged.
 */
public class LocationUtils {

    /**
     * Shared by both distance formulas and by delta's conversion of the series into degrees.
     */
    private static final double EARTH_RADIUS = 6378137.0;
    private static final double EE = 0.00669342162296594323;
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /**
     * Two fixes closer than this, in metres, count as one place.
     */
    private static final double NEAR_DISTANCE = 10.0;

    public static double[] wgs2mgs(double lat, double lng) {
        if (outOfChina(lat, lng)) return new double[]{lat, lng};
        double[] d = delta(lat, lng);
        return new double[]{lat + d[0], lng + d[1]};
    }

    public static double[] mgs2wgs(double lat, double lng) {
        if (outOfChina(lat, lng)) return new double[]{lat, lng};
        // The offset varies slowly, so a few rounds of correction invert it to centimetres.
        double wLat = lat, wLng = lng;
        // Each round moves the guess by how far its forward mapping misses the input. The count is
        // fixed at five, so the cost is always five wgs2mgs calls.
        for (int i = 0; i < 5; i++) {
            double[] g = wgs2mgs(wLat, wLng);
            wLat += lat - g[0];
            wLng += lng - g[1];
        }
        return new double[]{wLat, wLng};
    }

    public static double[] gcj2bds(double lat, double lng) {
        // Polar form: the point's radius and angle are each nudged by a small sine or cosine term,
        // converted back, and then shifted.
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }

    public static double[] bds2gcj(double lat, double lng) {
        // Reverses gcj2bds step by step: it removes the shift first and then subtracts the nudges
        // from the radius and the angle.
        double x = lng - 0.0065, y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new double[]{z * Math.sin(theta), z * Math.cos(theta)};
    }

    public static double[] wgs2bds(double lat, double lng) {
        double[] gcj = wgs2mgs(lat, lng);
        return gcj2bds(gcj[0], gcj[1]);
    }

    public static double[] bds2wgs(double lat, double lng) {
        double[] gcj = bds2gcj(lat, lng);
        return mgs2wgs(gcj[0], gcj[1]);
    }

    /**
     * Great-circle distance in metres.
     */
    public static float calcDistanceP2P(double lat1, double lng1, double lat2, double lng2) {
        double rLat1 = Math.toRadians(lat1), rLat2 = Math.toRadians(lat2);
        double dLat = rLat2 - rLat1;
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(rLat1) * Math.cos(rLat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // The min clamps rounding that could push sqrt(a) just above 1, where asin would give NaN.
        // One degree of latitude gives 2·6378137·asin(sin 0.5°) ≈ 111319 m.
        return (float) (2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(a))));
    }

    /**
     * Flat-earth distance in metres, close to calcDistanceP2P over a city's span.
     */
    public static float distanceSimplify(double lat1, double lng1, double lat2, double lng2) {
        // The longitude step is shortened by the cosine of the mean latitude, so at 60° a 0.0001°
        // step east comes to about 5.6 m.
        double dx = Math.toRadians(lng2 - lng1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
        double dy = Math.toRadians(lat2 - lat1);
        return (float) (EARTH_RADIUS * Math.sqrt(dx * dx + dy * dy));
    }

    public static boolean isNearPoint(double lat1, double lng1, double lat2, double lng2) {
        // The test is strictly below, so fixes exactly 10 m apart are not near.
        return distanceSimplify(lat1, lng1, lat2, lng2) < NEAR_DISTANCE;
    }

    /**
     * The same point to six decimals (about 0.1 m).
     */
    public static boolean isSamePoint(double lat1, double lng1, double lat2, double lng2) {
        // Each coordinate is compared as a rounded integer of micro-degrees. 30.1234564 and
        // 30.1234566 round to 30123456 and 30123457, so two very close values can still differ.
        return Math.round(lat1 * 1E6) == Math.round(lat2 * 1E6) && Math.round(lng1 * 1E6) == Math.round(lng2 * 1E6);
    }

    private static boolean outOfChina(double lat, double lng) {
        // This is a plain rectangle, and points lying exactly on its bounds count as inside.
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    private static double[] delta(double lat, double lng) {
        // Both series are evaluated at the offset from 35°N, 105°E, with x east and y north.
        double dLat = transformLat(lng - 105.0, lat - 35.0);
        double dLng = transformLng(lng - 105.0, lat - 35.0);
        double radLat = Math.toRadians(lat);
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Dividing by the meridian and parallel radii at this latitude (times π/180) turns the
        // series values into degrees.
        dLat = (dLat * 180.0) / ((EARTH_RADIUS * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (EARTH_RADIUS / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{dLat, dLng};
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
