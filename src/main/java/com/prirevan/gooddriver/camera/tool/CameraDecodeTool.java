/*
 * Converts a lat/lng pair using fixed constants: decode passes the offsets and amplitudes to
 * _decode, which builds a new two-element array.
 */
package com.prirevan.gooddriver.camera.tool;

public class CameraDecodeTool
{
    private static final double X_PI = 52.35987755982988;

    public static double[] decode(double bdLat, double bdLng)
    {
        return _decode(bdLat, bdLng, 0.0085f, 0.008f, 0.00003f, 0.000006f);
    }

    // Returns {lat, lng}
    private static double[] _decode(double bdLat, double bdLng, float lngOffset, float latOffset, float z_pi, float _pi)
    {
        double x = bdLng - lngOffset;
        double y = bdLat - latOffset;
        // The shifted point is turned into polar form, its radius and angle each get a small sine
        // or cosine correction, and then it is converted back.
        double z = Math.sqrt(x * x + y * y) - z_pi * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - _pi * Math.cos(x * X_PI);
        double lng = z * Math.cos(theta);
        double lat = z * Math.sin(theta);
        return new double[]{lat, lng};
    }
}
