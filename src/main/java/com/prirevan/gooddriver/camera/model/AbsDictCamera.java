/*
 * Keeps a dictionary camera's fixed data in degrees. The constructor also computes integer copies
 * of the coordinates in millionths of a degree, and toString prints those copies.
 */
package com.prirevan.gooddriver.camera.model;

public abstract class AbsDictCamera
{
    private final int id;
    private final int type;
    private final int direction;
    private final int speedLimit;
    private final double lng, lat;

    public AbsDictCamera(int id, int type, int direction, int speedLimit, double lat, double lng)
    {
        this.id = id;
        this.type = type;
        this.direction = direction;
        this.speedLimit = speedLimit;
        this.lat = lat;
        this.lng = lng;
        // Fills the E6 copies from the same degrees, so a new object holds both forms in step.
        setLatLngE6(lat, lng);
    }

    @Override
    public String toString()
    {
        return getId() + "(" + getLngE6() + "," + getLatE6() + ")" + getDirection() + ",type=" + getType() + ",speedLimit=" + getSpeedLimit();
    }

    public int getId()
    {
        return id;
    }

    public int getType()
    {
        return type;
    }

    public int getDirection()
    {
        return direction;
    }

    public int getSpeedLimit()
    {
        return speedLimit;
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
     * 忽略方向
     */
    public boolean isIgnoreDirection()
    {
        // Returns false here; the method is not final, so subclasses can override it.
        return false;
    }

    private int latE6, lngE6;

    /**
     * Public, so a later call can change the E6 values while getLat and getLng still return the
     * constructor's degrees.
     */
    public final void setLatLngE6(double nLat, double nLng)
    {
        // The cast truncates toward zero, so a product that lands just below a whole number loses
        // one unit.
        this.latE6 = (int) (nLat * 1000000);
        this.lngE6 = (int) (nLng * 1000000);
    }

    public final int getLatE6()
    {
        return latE6;
    }

    public final int getLngE6()
    {
        return lngE6;
    }
}
