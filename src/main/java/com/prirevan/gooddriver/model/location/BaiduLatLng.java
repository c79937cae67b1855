package com.prirevan.gooddriver.model.location;

import java.io.Serializable;

/**
 * A point in Baidu's coordinates (BD-09). toAmap converts back to AMap's (GCJ-02); the two
 * conversions undo each other to within a few centimetres.
 */
public class BaiduLatLng implements Serializable
{
    private static final double EARTH_RADIUS = 6378137.0;

    private final double lat;
    private final double lng;

    public BaiduLatLng(double lat, double lng)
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
     * BD-09 to GCJ-02.
     */
    public AmapLatLng toAmap()
    {
        double x = lng - 0.0065, y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * AmapLatLng.X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * AmapLatLng.X_PI);
        return new AmapLatLng(z * Math.sin(theta), z * Math.cos(theta));
    }

    public String toLatLng()
    {
        return AmapLatLng.format(lat) + "," + AmapLatLng.format(lng);
    }

    public String toLngLat()
    {
        return AmapLatLng.format(lng) + "," + AmapLatLng.format(lat);
    }

    /**
     * Distance in metres along the earth's surface.
     */
    public double getDistance(BaiduLatLng other)
    {
        return distance(lat, lng, other.lat, other.lng);
    }

    public boolean isNear500(BaiduLatLng other)
    {
        return other != null && getDistance(other) <= 500;
    }

    /**
     * Reads "lat,lng"; null when the text is not two numbers.
     */
    public static BaiduLatLng fromLatLng(String latLng)
    {
        double[] v = parsePair(latLng);
        return v == null ? null : new BaiduLatLng(v[0], v[1]);
    }

    public static BaiduLatLng fromLngLat(String lngLat)
    {
        double[] v = parsePair(lngLat);
        return v == null ? null : new BaiduLatLng(v[1], v[0]);
    }

    static double[] parsePair(String text)
    {
        if (text == null) return null;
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
    static double distance(double lat1, double lng1, double lat2, double lng2)
    {
        double radLat1 = Math.toRadians(lat1), radLat2 = Math.toRadians(lat2);
        double dLat = radLat2 - radLat1, dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof BaiduLatLng)) return false;
        BaiduLatLng other = (BaiduLatLng) o;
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
