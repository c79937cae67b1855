/*
 * Plain holder for one sensor sample: a time plus three gravity and three gyroscope axis values,
 * each with a getter and setter and no checks or derived values.
 */
package com.prirevan.gooddriver.module.phone.sensor;

/**
 * The phone's gravity and gyroscope readings at one moment of a drive, a row of
 * DRIVING_SENSOR_DATA; time in elapsed-realtime milliseconds.
 */
public class DrivingSensorData
{
    /**
     * Elapsed-realtime milliseconds; 0 until setTime is called.
     */
    private long time;
    /**
     * Gravity component per axis, 0 until set; the class neither scales nor validates it.
     */
    private float gravityX;
    private float gravityY;
    private float gravityZ;
    /**
     * Gyroscope component per axis, stored exactly as given.
     */
    private float gyroscopeX;
    private float gyroscopeY;
    private float gyroscopeZ;

    public long getTime()
    {
        return time;
    }

    public void setTime(long time)
    {
        this.time = time;
    }

    public float getGravityX()
    {
        return gravityX;
    }

    public void setGravityX(float gravityX)
    {
        this.gravityX = gravityX;
    }

    public float getGravityY()
    {
        return gravityY;
    }

    public void setGravityY(float gravityY)
    {
        this.gravityY = gravityY;
    }

    public float getGravityZ()
    {
        return gravityZ;
    }

    public void setGravityZ(float gravityZ)
    {
        this.gravityZ = gravityZ;
    }

    public float getGyroscopeX()
    {
        return gyroscopeX;
    }

    public void setGyroscopeX(float gyroscopeX)
    {
        this.gyroscopeX = gyroscopeX;
    }

    public float getGyroscopeY()
    {
        return gyroscopeY;
    }

    public void setGyroscopeY(float gyroscopeY)
    {
        this.gyroscopeY = gyroscopeY;
    }

    public float getGyroscopeZ()
    {
        return gyroscopeZ;
    }

    public void setGyroscopeZ(float gyroscopeZ)
    {
        this.gyroscopeZ = gyroscopeZ;
    }
}
