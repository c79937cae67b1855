/*
 * Holds one immutable point and gives it the text and distance operations both coordinate kinds
 * need. Text is printed with at most six decimals and no trailing zeros, and parsePair reads such
 * text back. Equality and hashing use the exact class and the exact bits of both numbers.
 */
package com.prirevan.gooddriver.model.location;

import java.io.Serializable;
import java.util.Locale;

/**
 * What AmapLatLng and BaiduLatLng share: the point, its text forms ("lat,lng" and "lng,lat") and
 * the distance on the earth's surface. Points of the two kinds are never equal.
 */
public abstract class BaseLatLng implements Serializable
{
    static final double X_PI = Math.PI * 3000.0 / 180.0;
    /**
     * WGS-84 equatorial radius in metres, so distance returns metres.
     */
    private static final double EARTH_RADIUS = 6378137.0;

    final double lat;
    final double lng;

    BaseLatLng(double lat, double lng)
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

    public String toLatLng()
    {
        return format(lat) + "," + format(lng);
    }

    public String toLngLat()
    {
        return format(lng) + "," + format(lat);
    }

    static String format(double value)
    {
        // Locale.US keeps the decimal separator a dot on every device locale, which parsePair and
        // the "lat,lng" text rely on.
        String s = String.format(Locale.US, "%.6f", value);
        // 去掉多余的0
        s = s.replaceAll("0+$", "");
        // Stripping zeros can leave a bare dot, which is cut here: 39.9 gives "39.900000", then
        // "39.9"; 120.0 gives "120.000000", then "120.", then "120".
        return s.endsWith(".") ? s.substring(0, s.length() - 1) : s;
    }

    /**
     * Reads "a,b" as two numbers; null when the text is not two numbers.
     */
    static double[] parsePair(String text)
    {
        if (text == null) return null;
        // String.split drops trailing empty strings, so "1,2," still passes as two parts, while
        // "1,,2" gives three parts and is rejected.
        String[] parts = text.split(",");
        if (parts.length != 2) return null;
        try
        {
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException e)
        {
            return null;
        }
    }

    /**
     * Haversine distance in metres.
     */
    static double distance(BaseLatLng a, BaseLatLng b)
    {
        double radLat1 = Math.toRadians(a.lat), radLat2 = Math.toRadians(b.lat);
        double dLat = radLat2 - radLat1, dLng = Math.toRadians(b.lng - a.lng);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // Rounding can push sqrt(h) slightly above 1 for antipodal points; the clamp keeps asin
        // from returning NaN.
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    @Override
    public boolean equals(Object o)
    {
        // getClass rather than instanceof keeps an AMap point and a Baidu point with the same
        // numbers unequal.
        if (o == null || o.getClass() != getClass()) return false;
        BaseLatLng other = (BaseLatLng) o;
        // Double.compare matches the bit-based hashCode: NaN equals NaN, and 0.0 differs from
        // -0.0.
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
