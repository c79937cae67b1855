/*
 * Serializable bean describing one route for a speed-violation record: its identifier, line text,
 * start and end times and addresses, speed limit, average, maximum and current speeds, a position
 * and an attached ROUTE_CAMERA. Every field has a plain getter and setter with no checks, so any
 * value, including null, is stored as given.
 */
package com.prirevan.gooddriver.model.bean;

import java.io.Serializable;
import java.util.Date;

public class VIOLATION_ROUTE implements Serializable
{
    /**
     * Numbers default to 0 and objects to null, so an unfilled bean reads as zero speeds at
     * position 0,0.
     */
    private long R_ID = 0;

    public long getR_ID()
    {
        return R_ID;
    }

    public void setR_ID(long r_ID)
    {
        R_ID = r_ID;
    }

    private String R_LINE = null;

    public String getR_LINE()
    {
        return R_LINE;
    }

    public void setR_LINE(String r_LINE)
    {
        R_LINE = r_LINE;
    }

    private Date R_START_TIME = null;

    public Date getR_START_TIME()
    {
        return R_START_TIME;
    }

    public void setR_START_TIME(Date r_START_TIME)
    {
        R_START_TIME = r_START_TIME;
    }

    private Date R_END_TIME = null;

    public Date getR_END_TIME()
    {
        return R_END_TIME;
    }

    public void setR_END_TIME(Date r_END_TIME)
    {
        R_END_TIME = r_END_TIME;
    }

    private String R_START_ADDRESS = null;

    public String getR_START_ADDRESS()
    {
        return R_START_ADDRESS;
    }

    public void setR_START_ADDRESS(String r_START_ADDRESS)
    {
        R_START_ADDRESS = r_START_ADDRESS;
    }

    private String R_END_ADDRESS = null;

    public String getR_END_ADDRESS()
    {
        return R_END_ADDRESS;
    }

    public void setR_END_ADDRESS(String r_END_ADDRESS)
    {
        R_END_ADDRESS = r_END_ADDRESS;
    }

    /**
     * The average, maximum and current speeds are kept separately, and nothing here compares them
     * with this limit.
     */
    private float R_LIMIT_SPEED = 0;

    public float getR_LIMIT_SPEED()
    {
        return R_LIMIT_SPEED;
    }

    public void setR_LIMIT_SPEED(float r_LIMIT_SPEED)
    {
        R_LIMIT_SPEED = r_LIMIT_SPEED;
    }

    private float R_AVG_SPEED = 0;

    public float getR_AVG_SPEED()
    {
        return R_AVG_SPEED;
    }

    public void setR_AVG_SPEED(float r_AVG_SPEED)
    {
        R_AVG_SPEED = r_AVG_SPEED;
    }

    private float R_MAX_SPEED = 0;

    public float getR_MAX_SPEED()
    {
        return R_MAX_SPEED;
    }

    public void setR_MAX_SPEED(float r_MAX_SPEED)
    {
        R_MAX_SPEED = r_MAX_SPEED;
    }

    /**
     * The setter keeps whichever camera instance is passed in.
     */
    private ROUTE_CAMERA R_CAMERA = null;

    public ROUTE_CAMERA getR_CAMERA()
    {
        return R_CAMERA;
    }

    public void setR_CAMERA(ROUTE_CAMERA r_CAMERA)
    {
        R_CAMERA = r_CAMERA;
    }

    // 经纬度
    private double R_LAT = 0, R_LNG = 0;

    /**
     * Latitude and longitude are set independently, so a caller moving the position must set both.
     */
    public double getR_LAT()
    {
        return R_LAT;
    }

    public void setR_LAT(double r_LAT)
    {
        R_LAT = r_LAT;
    }

    public double getR_LNG()
    {
        return R_LNG;
    }

    public void setR_LNG(double r_LNG)
    {
        R_LNG = r_LNG;
    }

    private float R_CURRENT_SPEED = 0;

    public float getR_CURRENT_SPEED()
    {
        return R_CURRENT_SPEED;
    }

    public void setR_CURRENT_SPEED(float r_CURRENT_SPEED)
    {
        R_CURRENT_SPEED = r_CURRENT_SPEED;
    }
}
