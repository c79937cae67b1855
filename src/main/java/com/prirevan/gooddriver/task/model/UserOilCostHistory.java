/*
 * Plain mutable record of one refuelling: every field except USER_OIL_COST_SHOOT has a matching
 * getter and setter that stores or returns the value unchecked, while the photo record can only be
 * set. Nothing here ties the fields together, so cost, price and volume are not checked against
 * each other.
 */
package com.prirevan.gooddriver.task.model;

import com.prirevan.gooddriver.model.BaseJson;
import java.util.Date;

/**
 * One refuelling of a vehicle (USER_OIL_COST_HISTORY). A record not yet on the server (UOCH_ID 0)
 * carries its photo record when uploaded. Field names are the JSON keys.
 */
public class UserOilCostHistory extends BaseJson
{
    /**
     * 加油拍照记录（未上传时附带）
     */
    private UserOilCostShoot USER_OIL_COST_SHOOT = null;

    private long LUOCH_ID;
    private float UOCH_COST;
    private int UOCH_GAS_FILL;
    private float UOCH_GAS_PRICE;
    private String UOCH_GAS_STATION = null;
    private String UOCH_GAS_TYPE = null;
    private double UOCH_GS_BAIDU_LAT;
    private double UOCH_GS_BAIDU_LNG;
    /**
     * A new instance starts at 0, so it counts as not yet on the server until setUOCH_ID stores
     * the server's id.
     */
    private long UOCH_ID;
    private float UOCH_MILE;
    /**
     * Null until set, so callers of getUOCH_TIME must handle a missing time.
     */
    private Date UOCH_TIME = null;
    private float UOCH_VOLUM;
    private int UOCH_WARNING_LIGHT;
    private int UV_ID;
    private int U_ID;

    public long getLUOCH_ID()
    {
        return LUOCH_ID;
    }

    public void setLUOCH_ID(long LUOCH_ID)
    {
        this.LUOCH_ID = LUOCH_ID;
    }

    public float getUOCH_COST()
    {
        return UOCH_COST;
    }

    public void setUOCH_COST(float UOCH_COST)
    {
        this.UOCH_COST = UOCH_COST;
    }

    public int getUOCH_GAS_FILL()
    {
        return UOCH_GAS_FILL;
    }

    public void setUOCH_GAS_FILL(int UOCH_GAS_FILL)
    {
        this.UOCH_GAS_FILL = UOCH_GAS_FILL;
    }

    public float getUOCH_GAS_PRICE()
    {
        return UOCH_GAS_PRICE;
    }

    public void setUOCH_GAS_PRICE(float UOCH_GAS_PRICE)
    {
        this.UOCH_GAS_PRICE = UOCH_GAS_PRICE;
    }

    public String getUOCH_GAS_STATION()
    {
        return UOCH_GAS_STATION;
    }

    public void setUOCH_GAS_STATION(String UOCH_GAS_STATION)
    {
        this.UOCH_GAS_STATION = UOCH_GAS_STATION;
    }

    public String getUOCH_GAS_TYPE()
    {
        return UOCH_GAS_TYPE;
    }

    public void setUOCH_GAS_TYPE(String UOCH_GAS_TYPE)
    {
        this.UOCH_GAS_TYPE = UOCH_GAS_TYPE;
    }

    public double getUOCH_GS_BAIDU_LAT()
    {
        return UOCH_GS_BAIDU_LAT;
    }

    public void setUOCH_GS_BAIDU_LAT(double UOCH_GS_BAIDU_LAT)
    {
        this.UOCH_GS_BAIDU_LAT = UOCH_GS_BAIDU_LAT;
    }

    public double getUOCH_GS_BAIDU_LNG()
    {
        return UOCH_GS_BAIDU_LNG;
    }

    public void setUOCH_GS_BAIDU_LNG(double UOCH_GS_BAIDU_LNG)
    {
        this.UOCH_GS_BAIDU_LNG = UOCH_GS_BAIDU_LNG;
    }

    public long getUOCH_ID()
    {
        return UOCH_ID;
    }

    public void setUOCH_ID(long UOCH_ID)
    {
        this.UOCH_ID = UOCH_ID;
    }

    public float getUOCH_MILE()
    {
        return UOCH_MILE;
    }

    public void setUOCH_MILE(float UOCH_MILE)
    {
        this.UOCH_MILE = UOCH_MILE;
    }

    /**
     * Returns the stored Date itself, so changing it changes this record.
     */
    public Date getUOCH_TIME()
    {
        return UOCH_TIME;
    }

    /**
     * Keeps the caller's Date object, not a copy, so later changes to that Date show up here.
     */
    public void setUOCH_TIME(Date UOCH_TIME)
    {
        this.UOCH_TIME = UOCH_TIME;
    }

    public float getUOCH_VOLUM()
    {
        return UOCH_VOLUM;
    }

    public void setUOCH_VOLUM(float UOCH_VOLUM)
    {
        this.UOCH_VOLUM = UOCH_VOLUM;
    }

    public int getUOCH_WARNING_LIGHT()
    {
        return UOCH_WARNING_LIGHT;
    }

    public void setUOCH_WARNING_LIGHT(int UOCH_WARNING_LIGHT)
    {
        this.UOCH_WARNING_LIGHT = UOCH_WARNING_LIGHT;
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

    /**
     * Write-only from outside the class. Passing null drops an attached photo record.
     */
    public void setUserOilCostShoot(UserOilCostShoot shoot)
    {
        this.USER_OIL_COST_SHOOT = shoot;
    }
}
