/*
 * Holds one position fix as a mutable value: time, longitude, latitude, bearing, speed and
 * altitude, each zero until set. fromLocation builds one from an Android Location. The GPS_STATUS
 * constants are the codes DeviceLocationHelper reports alongside these fixes.
 */
package com.prirevan.gooddriver.module.driving.location;

import android.location.Location;

import com.prirevan.gooddriver.util.LocationUtils;

public class LocationData
{

    /**
     * Codes passed to onGpsStatusChanged. ENABLE is sent on each GPS fix or AVAILABLE status. NONE
     * is sent while waiting or temporarily unavailable. DISABLE is sent when off, unsupported or
     * out of service.
     */
    public static final int GPS_STATUS_NONE = 0;

    public static final int GPS_STATUS_DISABLE = -1;

    public static final int GPS_STATUS_ENABLE = 1;

    private long time = 0L;
    private double lng = 0;
    private double lat = 0;
    private float bearing = 0;// 方向
    private float speed = 0;// 速度
    private float altitude = 0;// 海拔

    public LocationData()
    {

    }

    /**
     * Copies field by field, so later setter calls on either object leave the other unchanged. A
     * null argument throws NullPointerException.
     */
    public LocationData(LocationData locationData)
    {
        setAltitude(locationData.getAltitude());
        setBearing(locationData.getBearing());
        setLat(locationData.getLat());
        setLng(locationData.getLng());
        setSpeed(locationData.getSpeed());
        setTime(locationData.getTime());
    }

    @Override
    public String toString()
    {
        return "(" + lng + "," + lat + ")bearing=" + bearing + ",speed=" + speed + ",altitude=" + altitude + ",time=" + time;
    }

    public long getTime()
    {
        return time;
    }

    /**
     * 经度
     *
     * @return
     */
    public double getLng()
    {
        return lng;
    }

    /**
     * 纬度
     *
     * @return
     */
    public double getLat()
    {
        return lat;
    }

    /**
     * 方向
     *
     * @return
     */
    public float getBearing()
    {
        return bearing;
    }

    /**
     * 速度
     *
     * @return
     */
    public float getSpeed()
    {
        return speed;
    }

    public void setTime(long time)
    {
        this.time = time;
    }

    public void setLng(double lng)
    {
        this.lng = lng;
    }

    public void setLat(double lat)
    {
        this.lat = lat;
    }

    public void setBearing(float bearing)
    {
        this.bearing = bearing;
    }

    public void setSpeed(float speed)
    {
        this.speed = speed;
    }

    public float getAltitude()
    {
        return altitude;
    }

    public void setAltitude(float altitude)
    {
        this.altitude = altitude;
    }

    /**
     * Converts the WGS-84 coordinates with LocationUtils.wgs2bds, whose array holds latitude at
     * index 0 and longitude at index 1. Speed is multiplied by 3.6 to turn m/s into km/h, so 10
     * m/s becomes 36 km/h. Bearing and time are copied unchanged.
     */
    public static LocationData fromLocation(Location location)
    {
        LocationData locationData = new LocationData();
        // 海拔高度
        locationData.setAltitude((float) location.getAltitude());
        // 方向
        locationData.setBearing(location.getBearing());
        // 转为百度经纬度
        double[] latlon = LocationUtils.wgs2bds(location.getLatitude(), location.getLongitude());
        // 纬度
        locationData.setLat(latlon[0]);
        // 经度
        locationData.setLng(latlon[1]);
        // 转成km/h
        locationData.setSpeed(location.getSpeed() * 3.6F);
        // 时间
        locationData.setTime(location.getTime());
        return locationData;
    }
}
