package com.prirevan.gooddriver.model.location;

/**
 * A point in AMap's coordinates (GCJ-02). toLatLng gives "lat,lng"; toLngLat gives "lng,lat", the
 * order AMap's web API uses. toBaidu converts to Baidu's coordinates (BD-09).
 */
public class AmapLatLng extends BaseLatLng
{
    public AmapLatLng(double lat, double lng)
    {
        super(lat, lng);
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

    /**
     * Distance in metres along the earth's surface.
     */
    public double getDistance(AmapLatLng other)
    {
        return distance(this, other);
    }

    /**
     * Reads "lat,lng"; null when the text is not two numbers.
     */
    public static AmapLatLng fromLatLng(String latLng)
    {
        double[] v = parsePair(latLng);
        return v == null ? null : new AmapLatLng(v[0], v[1]);
    }

    /**
     * Reads "lng,lat"; null when the text is not two numbers.
     */
    public static AmapLatLng fromLngLat(String lngLat)
    {
        double[] v = parsePair(lngLat);
        return v == null ? null : new AmapLatLng(v[1], v[0]);
    }
}
