package com.prirevan.gooddriver.module.amap.model;

import com.prirevan.gooddriver.model.BaseJson;
import com.prirevan.gooddriver.model.location.BaiduLatLng;

import java.util.Date;
import java.util.List;

/**
 * One learned commute line as the server keeps it (Baidu coordinates): its group (lines with the
 * same end), begin and end, how often the user drove it (UCL_RATE_PAIRED) and its grid cells from
 * begin to end. Field names are the JSON keys.
 */
public class USER_COMMON_LINE_SIMPLE extends BaseJson
{
    private int UCL_ID;
    private int UCLG_ID;
    private int U_ID;
    private double UCL_BEGIN_LAT;
    private double UCL_BEGIN_LNG;
    private String UCL_BEGIN_ADDR = null;
    private double UCL_END_LAT;
    private double UCL_END_LNG;
    private String UCL_END_ADDR = null;
    private int UCL_RATE_PAIRED;
    private Date UCL_UPDATE_TIME = null;
    private List<USER_COMMON_LINE_GRID> GRIDs = null;

    /**
     * Takes the line's own fields (not the grids) from another line or group.
     */
    protected void copyFrom(USER_COMMON_LINE_SIMPLE other)
    {
        UCL_ID = other.UCL_ID;
        UCLG_ID = other.UCLG_ID;
        U_ID = other.U_ID;
        UCL_BEGIN_LAT = other.UCL_BEGIN_LAT;
        UCL_BEGIN_LNG = other.UCL_BEGIN_LNG;
        UCL_BEGIN_ADDR = other.UCL_BEGIN_ADDR;
        UCL_END_LAT = other.UCL_END_LAT;
        UCL_END_LNG = other.UCL_END_LNG;
        UCL_END_ADDR = other.UCL_END_ADDR;
        UCL_RATE_PAIRED = other.UCL_RATE_PAIRED;
        UCL_UPDATE_TIME = other.UCL_UPDATE_TIME;
    }

    public BaiduLatLng getBeginLatLng()
    {
        return new BaiduLatLng(UCL_BEGIN_LAT, UCL_BEGIN_LNG);
    }

    public BaiduLatLng getEndLatLng()
    {
        return new BaiduLatLng(UCL_END_LAT, UCL_END_LNG);
    }

    /**
     * 终点相距500米内
     */
    public boolean isSameEnd500(USER_COMMON_LINE_SIMPLE other)
    {
        return other != null && getEndLatLng().getDistance(other.getEndLatLng()) <= 500;
    }

    public int getGroupId()
    {
        return UCLG_ID;
    }

    public int getUCL_ID()
    {
        return UCL_ID;
    }

    public void setUCL_ID(int UCL_ID)
    {
        this.UCL_ID = UCL_ID;
    }

    public double getUCL_BEGIN_LAT()
    {
        return UCL_BEGIN_LAT;
    }

    public double getUCL_BEGIN_LNG()
    {
        return UCL_BEGIN_LNG;
    }

    public String getUCL_BEGIN_ADDR()
    {
        return UCL_BEGIN_ADDR;
    }

    public double getUCL_END_LAT()
    {
        return UCL_END_LAT;
    }

    public double getUCL_END_LNG()
    {
        return UCL_END_LNG;
    }

    public String getUCL_END_ADDR()
    {
        return UCL_END_ADDR;
    }

    public int getUCL_RATE_PAIRED()
    {
        return UCL_RATE_PAIRED;
    }

    public List<USER_COMMON_LINE_GRID> getGRIDs()
    {
        return GRIDs;
    }

    public void setGRIDs(List<USER_COMMON_LINE_GRID> GRIDs)
    {
        this.GRIDs = GRIDs;
    }
}
