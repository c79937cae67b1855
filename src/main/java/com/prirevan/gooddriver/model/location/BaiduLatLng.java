package com.prirevan.gooddriver.model.location;

/**
 * A point in Baidu's coordinates (BD-09). toAmap converts back to AMap's (GCJ-02); the two
 * conversions undo each other to within a few centimetres.
 */
public class BaiduLatLng extends BaseLatLng
{
    public BaiduLatLng(double lat, double lng)
    {
        super(lat, lng);
    }

    /**
     * BD-09 to GCJ-02.
     */
    public AmapLatLng toAmap()
    {
        double x = lng - 0.0065, y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new AmapLatLng(z * Math.sin(theta), z * Math.cos(theta));
    }

    /**
     * Distance in metres along the earth's surface.
     */
    public double getDistance(BaiduLatLng other)
    {
        return distance(this, other);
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
}
