/*
 * Carries a user's edit to a camera, built on BaseJson. It holds the camera's id, type, course and
 * position, plus a modification kind and a replacement speed limit, all reached through getters
 * and setters. CameraData.adjustFromUser reads the kind and the limit, and there only
 * MOD_TYPE_MODIFY makes that limit take effect.
 */
package com.prirevan.gooddriver.camera.model;

import com.prirevan.gooddriver.model.BaseJson;

public abstract class AbsUserCamera extends BaseJson
{
    /**
     * These are the values for the modification kind held in UC_MOD_TYPE; 0 is also that field's
     * default.
     */
    public static final int MOD_TYPE_NONE = 0;
    public static final int MOD_TYPE_OFF = 1;
    public static final int MOD_TYPE_DELETE = 2;
    public static final int MOD_TYPE_MODIFY = 3;
    public static final int MOD_TYPE_ADD = 4;

    /**
     * Matches two records by type, direction and exact double equality of latitude and longitude.
     * Id, modification kind and speed limit are ignored, and a null argument throws
     * NullPointerException.
     */
    public static boolean isSame(AbsUserCamera oD, AbsUserCamera oO)
    {
        return oD.getType() == oO.getType()
                && oD.getDirection() == oO.getDirection()
                && oD.getLat() == oO.getLat()
                && oD.getLng() == oO.getLng();
    }

    private int DC_ID = 0;
    private int DC_TYPE = 0;
    private int DC_COURSE = 0;
    private double DC_LNG = 0.0;    // 经度
    private double DC_LAT = 0.0;    // 纬度

    private int UC_MOD_TYPE = 0;    // 0无，1下线，2删除，3修改，4添加
    /**
     * This replacement limit is used by CameraData only when the kind is MOD_TYPE_MODIFY.
     */
    private int UC_LIMIT_SPEED = 0;

    public int getId()
    {
        return DC_ID;
    }

    public void setId(int nId)
    {
        this.DC_ID = nId;
    }

    public int getType()
    {
        return DC_TYPE;
    }

    public void setType(int nType)
    {
        this.DC_TYPE = nType;
    }

    public int getDirection()
    {
        return DC_COURSE;
    }

    public void setDirection(int nCourse)
    {
        this.DC_COURSE = nCourse;
    }

    public double getLng()
    {
        return DC_LNG;
    }

    public void setLng(double dLng)
    {
        this.DC_LNG = dLng;
    }

    public double getLat()
    {
        return DC_LAT;
    }

    public void setLat(double dLat)
    {
        this.DC_LAT = dLat;
    }

    public int getModType()
    {
        return UC_MOD_TYPE;
    }

    public void setModType(int nModType)
    {
        this.UC_MOD_TYPE = nModType;
    }

    public int getModSpeedLimit()
    {
        return UC_LIMIT_SPEED;
    }

    public void setModSpeedLimit(int oSpeedLimit)
    {
        this.UC_LIMIT_SPEED = oSpeedLimit;
    }
}
