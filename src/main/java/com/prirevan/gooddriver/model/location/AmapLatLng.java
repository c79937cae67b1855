package com.prirevan.gooddriver.model.location;

import java.io.Serializable;
import java.util.Locale;

/**
 * A point in AMap's coordinates (GCJ-02). toLatLng gives "lat,lng"; toLngLat gives "lng,lat", the
 * order AMap's web API uses. toBaidu converts to Baidu's coordinates (BD-09).
 */
public class AmapLatLng implements Serializable
{
    static final double X_PI = Math.PI * 3000.0 / 180.0;

    private final double lat;
    private final double lng;

    public AmapLatLng(double lat, double lng)
    {
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat()
    {
        return lat;
    }

    public double getLng()
    {
        return lng;
    }

    /**
     * GCJ-02 to BD-09.
     */
    public BaiduLatLng toBaidu()
    {
        double x = lng, y = lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        return new BaiduLatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }

    public String toLatLng()
    {
        return format(lat) + "," + format(lng);
    }

    public String toLngLat()
    {
        return format(lng) + "," + format(lat);
    }

    /**
     * Distance in metres along the earth's surface.
     */
    public double getDistance(AmapLatLng other)
    {
        return BaiduLatLng.distance(lat, lng, other.lat, other.lng);
    }

    /**
     * Reads "lat,lng"; null when the text is not two numbers.
     */
    public static AmapLatLng fromLatLng(String latLng)
    {
        double[] v = BaiduLatLng.parsePair(latLng);
        return v == null ? null : new AmapLatLng(v[0], v[1]);
    }

    /**
     * Reads "lng,lat"; null when the text is not two numbers.
     */
    public static AmapLatLng fromLngLat(String lngLat)
    {
        double[] v = BaiduLatLng.parsePair(lngLat);
        return v == null ? null : new AmapLatLng(v[1], v[0]);
    }

    static String format(double value)
    {
        String s = String.format(Locale.US, "%.6f", value);
        // 去掉多余的0
        s = s.replaceAll("0+$", "");
        return s.endsWith(".") ? s.substring(0, s.length() - 1) : s;
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof AmapLatLng)) return false;
        AmapLatLng other = (AmapLatLng) o;
        return Double.compare(lat, other.lat) == 0 && Double.compare(lng, other.lng) == 0;
    }

    @Override
    public int hashCode()
    {
        return Double.hashCode(lat) * 31 + Double.hashCode(lng);
    }

    @Override
    public String toString()
    {
        return toLatLng();
    }
}
