/*
 * Holds one JSON-keyed USER_VEHICLE_VIOLATION record. It has a list of USER_VEHICLE_VIOLATION_CITY
 * entries plus string and int fields, each with a plain getter and setter that store or return the
 * field itself. Nothing is checked or converted on the way in or out.
 */
package com.prirevan.gooddriver.model.bean;

import java.util.ArrayList;

/**
 * Field names are the JSON keys.
 */
public class USER_VEHICLE_VIOLATION extends Bean
{
    /**
     * Null until a list is set. The getter returns this same list object, not a copy, so callers
     * must check for null, and any change made through it changes this record.
     */
    private ArrayList<USER_VEHICLE_VIOLATION_CITY> USER_VEHICLE_VIOLATION_CITYs = null;
    private String UVV_CLASSNO = null;
    private String UVV_ENGINENO = null;
    /**
     * Kept as an int while UVV_FINES is a String, so the two are read through different getter
     * types and cannot be compared directly.
     */
    private int UVV_FENS;
    private String UVV_FINES = null;
    private int UVV_ID;
    private String UVV_NUMBER = null;
    private String UVV_REGISTNO = null;
    /**
     * The int fields start at 0 and keep that value until a setter assigns them, so 0 cannot be
     * told apart from never set.
     */
    private int UVV_STATUS;
    private int UVV_TIMES;
    private String UVV_TYPE = null;
    /**
     * UV_ID and U_ID use the same key names as in USER_VEHICLE_VIOLATION_CITY and
     * VEHICLE_ROUTE_TROUBLE.
     */
    private int UV_ID;
    private int U_ID;

    public ArrayList<USER_VEHICLE_VIOLATION_CITY> getUSER_VEHICLE_VIOLATION_CITYs()
    {
        return USER_VEHICLE_VIOLATION_CITYs;
    }

    public void setUSER_VEHICLE_VIOLATION_CITYs(ArrayList<USER_VEHICLE_VIOLATION_CITY> USER_VEHICLE_VIOLATION_CITYs)
    {
        this.USER_VEHICLE_VIOLATION_CITYs = USER_VEHICLE_VIOLATION_CITYs;
    }

    public String getUVV_CLASSNO()
    {
        return UVV_CLASSNO;
    }

    public void setUVV_CLASSNO(String UVV_CLASSNO)
    {
        this.UVV_CLASSNO = UVV_CLASSNO;
    }

    public String getUVV_ENGINENO()
    {
        return UVV_ENGINENO;
    }

    public void setUVV_ENGINENO(String UVV_ENGINENO)
    {
        this.UVV_ENGINENO = UVV_ENGINENO;
    }

    public int getUVV_FENS()
    {
        return UVV_FENS;
    }

    public void setUVV_FENS(int UVV_FENS)
    {
        this.UVV_FENS = UVV_FENS;
    }

    public String getUVV_FINES()
    {
        return UVV_FINES;
    }

    public void setUVV_FINES(String UVV_FINES)
    {
        this.UVV_FINES = UVV_FINES;
    }

    public int getUVV_ID()
    {
        return UVV_ID;
    }

    public void setUVV_ID(int UVV_ID)
    {
        this.UVV_ID = UVV_ID;
    }

    public String getUVV_NUMBER()
    {
        return UVV_NUMBER;
    }

    public void setUVV_NUMBER(String UVV_NUMBER)
    {
        this.UVV_NUMBER = UVV_NUMBER;
    }

    public String getUVV_REGISTNO()
    {
        return UVV_REGISTNO;
    }

    public void setUVV_REGISTNO(String UVV_REGISTNO)
    {
        this.UVV_REGISTNO = UVV_REGISTNO;
    }

    public int getUVV_STATUS()
    {
        return UVV_STATUS;
    }

    public void setUVV_STATUS(int UVV_STATUS)
    {
        this.UVV_STATUS = UVV_STATUS;
    }

    public int getUVV_TIMES()
    {
        return UVV_TIMES;
    }

    public void setUVV_TIMES(int UVV_TIMES)
    {
        this.UVV_TIMES = UVV_TIMES;
    }

    public String getUVV_TYPE()
    {
        return UVV_TYPE;
    }

    public void setUVV_TYPE(String UVV_TYPE)
    {
        this.UVV_TYPE = UVV_TYPE;
    }

    public int getUV_ID()
    {
        return UV_ID;
    }

    public void setUV_ID(int UV_ID)
    {
        this.UV_ID = UV_ID;
    }

    public int getU_ID()
    {
        return U_ID;
    }

    public void setU_ID(int U_ID)
    {
        this.U_ID = U_ID;
    }
}
