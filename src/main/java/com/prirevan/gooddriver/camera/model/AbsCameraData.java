/*
 * Holds one camera as seen during a drive. Identity, type, direction, speed limit and position are
 * set once at construction, while distance and driving speed are updated by callers as the vehicle
 * moves. Equality and hash code use only the id, so two instances for the same camera match in
 * sets and maps even when their distance or speed differ.
 */
package com.prirevan.gooddriver.camera.model;

public abstract class AbsCameraData
{
    private final int id;
    private int type;
    private int direction;
    private int speedLimit;
    private double lng, lat;

    /**
     * 出现的距离
     */
    private int distance = -1;

    /**
     * 行车速度，默认-1
     */
    private float speed = -1;

    /**
     * Takes latitude before longitude; callers must pass arguments in that order.
     */
    AbsCameraData(int id, int type, int direction, int speedLimit, double lat, double lng)
    {
        this.id = id;
        this.type = type;
        this.direction = direction;
        this.speedLimit = speedLimit;
        this.lat = lat;
        this.lng = lng;
    }

    @Override
    public String toString()
    {
        return "id=" + id + ",type=" + type +
                ",(" + lng + "," + lat + ")" +
                "direction=" + direction + ",speedLimit=" + speedLimit +
                ",distance=" + getDistance() +
                ",speed=" + getSpeed();
    }

    @Override
    public boolean equals(Object obj)
    {
        // Compares ids only; type, position and live distance and speed are ignored.
        return (obj instanceof AbsCameraData) && getId() == ((AbsCameraData) obj).getId();
    }

    @Override
    public int hashCode()
    {
        // Returns the id so hashing agrees with equals.
        return id;
    }

    public final int getId()
    {
        return id;
    }

    public final int getType()
    {
        return type;
    }

    public final int getDirection()
    {
        return direction;
    }

    public final int getSpeedLimit()
    {
        return speedLimit;
    }

    public final double getLng()
    {
        return lng;
    }

    public final double getLat()
    {
        return lat;
    }

    /**
     * Package-private, so classes in this package can read the raw speed, which stays -1 until
     * setSpeed is called.
     */
    final float getSpeed()
    {
        return speed;
    }

    public final int getDistance()
    {
        return distance;
    }

    public final void setDistance(int distance)
    {
        this.distance = distance;
    }

    public final void setSpeed(float speed)
    {
        this.speed = speed;
    }
}
