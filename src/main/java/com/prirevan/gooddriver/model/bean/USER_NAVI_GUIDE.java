package com.prirevan.gooddriver.model.bean;


/**
 * One guidance step of a planned route: the road name, its length and time, where it starts
 * (AMap coordinates) and the turn icon.
 */
public class USER_NAVI_GUIDE extends Bean
{
    /**
     * 用时（秒）
     */
    private int time;
    /**
     * 长度（米）
     */
    private int length;
    private double lat;
    private double lng;
    private int iconType;
    private String name;


    public void setTime(int time)
    {
        this.time = time;
    }

    public int getLength()
    {
        return length;
    }

    public void setLength(int length)
    {
        this.length = length;
    }

    public void setLat(double lat)
    {
        this.lat = lat;
    }

    public void setLng(double lng)
    {
        this.lng = lng;
    }

    public int getIconType()
    {
        return iconType;
    }

    public void setIconType(int iconType)
    {
        this.iconType = iconType;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }
}
