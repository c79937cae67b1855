/*
 * Holds one driving route as a BaseJson model, so parseJson and toJson map each field to the key
 * of the same name through the BaseJson defaults. Besides plain getters and setters, it derives
 * two mileage tests by comparing R_MILEAGE with SMALL_MILEAGE. It also rebuilds the start and end
 * coordinates from the LR_ point text on each call. The transient selection flag carries list
 * state next to the stored data.
 */
package com.prirevan.gooddriver.model.bean;

import com.prirevan.gooddriver.model.BaseJson;
import com.prirevan.gooddriver.model.location.BaiduLatLng;

import java.util.Date;

/**
 * A driving route. R_* come from the server, LR_* are local (LR_ID is the local row, LR_UPLOAD the
 * upload state, LR_START_POINT and LR_END_POINT Baidu "lat,lng" text). R_MILEAGE is in km.
 * Field names are the JSON keys; the list selection and the flags are not serialised.
 */
public class ROUTE extends BaseJson
{
    private String LIST_DATE = null;
    private String LR_END_POINT = null;
    private int LR_ID;
    private String LR_SO_JSON = null;
    private String LR_START_POINT = null;
    /**
     * No constants for its values are declared in this class.
     */
    private int LR_UPLOAD;
    private float LR_WAIT_COST;
    private int LR_WAIT_COUNT;
    private float LR_WAIT_FUEL;
    private int LR_WAIT_TIME;
    /**
     * Each nested field has the same name as its type, which Java allows; inside this class the
     * bare name refers to the field. Both have getters only, so they get values only from JSON
     * filling.
     */
    private ROUTE_ANALYZE_RESULT ROUTE_ANALYZE_RESULT = null;
    private ROUTE_SCORE ROUTE_SCORE = null;
    private float R_AVG_FUEL_CONSUMPTION_H;
    private float R_AVG_FUEL_CONSUMPTION_KM;
    private float R_AVG_SPEED;
    private float R_COST;
    private float R_ECONOMIC;
    private String R_END_ADDRESS = null;
    private Date R_END_TIME = null;
    private int R_EXP_VALUE;
    private float R_FUEL;
    private int R_GOLD;
    private int R_GPS_DEAL;
    private float R_GREEN;
    /**
     * R_ID is a long, unlike the int ids LR_ID, UV_ID and U_ID.
     */
    private long R_ID;
    /**
     * Kept as raw text; nothing here splits it into points.
     */
    private String R_LINE = null;
    private String R_MAP_PATH_PHONE = null;
    private float R_MAX_SPEED;
    private String R_MCC = null;
    /**
     * Drives isZeroMileage and isSmallMileage. A setter change shows in both at once, because
     * neither caches a result.
     */
    private float R_MILEAGE;
    private String R_POWER_CONSUMPTION = null;
    /**
     * R_SAFE has a getter but no setter, and so do R_ECONOMIC, R_GREEN, R_GPS_DEAL, R_TOTALSCORE
     * and R_POWER_CONSUMPTION, so only JSON filling sets them.
     */
    private float R_SAFE;
    private String R_START_ADDRESS = null;
    private Date R_START_TIME = null;
    private float R_TIMELENGTH;
    private float R_TOTALSCORE;
    private String R_VOICE_REPORT = null;
    private int UV_ID;
    private int U_ID;
    /**
     * LR_TYPE has a setter but no getter.
     */
    private int LR_TYPE;

    public String getLIST_DATE()
    {
        return LIST_DATE;
    }

    public void setLIST_DATE(String LIST_DATE)
    {
        this.LIST_DATE = LIST_DATE;
    }

    public String getLR_END_POINT()
    {
        return LR_END_POINT;
    }

    public void setLR_END_POINT(String LR_END_POINT)
    {
        this.LR_END_POINT = LR_END_POINT;
    }

    public int getLR_ID()
    {
        return LR_ID;
    }

    public void setLR_ID(int LR_ID)
    {
        this.LR_ID = LR_ID;
    }

    public String getLR_SO_JSON()
    {
        return LR_SO_JSON;
    }

    /**
     * Stored as raw text; this class never parses it.
     */
    public void setLR_SO_JSON(String LR_SO_JSON)
    {
        this.LR_SO_JSON = LR_SO_JSON;
    }

    public String getLR_START_POINT()
    {
        return LR_START_POINT;
    }

    public void setLR_START_POINT(String LR_START_POINT)
    {
        this.LR_START_POINT = LR_START_POINT;
    }

    public int getLR_UPLOAD()
    {
        return LR_UPLOAD;
    }

    public void setLR_UPLOAD(int LR_UPLOAD)
    {
        this.LR_UPLOAD = LR_UPLOAD;
    }

    public float getLR_WAIT_COST()
    {
        return LR_WAIT_COST;
    }

    public void setLR_WAIT_COST(float LR_WAIT_COST)
    {
        this.LR_WAIT_COST = LR_WAIT_COST;
    }

    public int getLR_WAIT_COUNT()
    {
        return LR_WAIT_COUNT;
    }

    public void setLR_WAIT_COUNT(int LR_WAIT_COUNT)
    {
        this.LR_WAIT_COUNT = LR_WAIT_COUNT;
    }

    public float getLR_WAIT_FUEL()
    {
        return LR_WAIT_FUEL;
    }

    public void setLR_WAIT_FUEL(float LR_WAIT_FUEL)
    {
        this.LR_WAIT_FUEL = LR_WAIT_FUEL;
    }

    public int getLR_WAIT_TIME()
    {
        return LR_WAIT_TIME;
    }

    public void setLR_WAIT_TIME(int LR_WAIT_TIME)
    {
        this.LR_WAIT_TIME = LR_WAIT_TIME;
    }

    /**
     * Returns the held object, not a copy; it is null until filled.
     */
    public ROUTE_ANALYZE_RESULT getROUTE_ANALYZE_RESULT()
    {
        return ROUTE_ANALYZE_RESULT;
    }

    /**
     * Like the analyze result, returns the held object or null.
     */
    public ROUTE_SCORE getROUTE_SCORE()
    {
        return ROUTE_SCORE;
    }

    public float getR_AVG_FUEL_CONSUMPTION_H()
    {
        return R_AVG_FUEL_CONSUMPTION_H;
    }

    public void setR_AVG_FUEL_CONSUMPTION_H(float R_AVG_FUEL_CONSUMPTION_H)
    {
        this.R_AVG_FUEL_CONSUMPTION_H = R_AVG_FUEL_CONSUMPTION_H;
    }

    public float getR_AVG_FUEL_CONSUMPTION_KM()
    {
        return R_AVG_FUEL_CONSUMPTION_KM;
    }

    public void setR_AVG_FUEL_CONSUMPTION_KM(float R_AVG_FUEL_CONSUMPTION_KM)
    {
        this.R_AVG_FUEL_CONSUMPTION_KM = R_AVG_FUEL_CONSUMPTION_KM;
    }

    public float getR_AVG_SPEED()
    {
        return R_AVG_SPEED;
    }

    public void setR_AVG_SPEED(float R_AVG_SPEED)
    {
        this.R_AVG_SPEED = R_AVG_SPEED;
    }

    public float getR_COST()
    {
        return R_COST;
    }

    public void setR_COST(float R_COST)
    {
        this.R_COST = R_COST;
    }

    public float getR_ECONOMIC()
    {
        return R_ECONOMIC;
    }

    public String getR_END_ADDRESS()
    {
        return R_END_ADDRESS;
    }

    public void setR_END_ADDRESS(String R_END_ADDRESS)
    {
        this.R_END_ADDRESS = R_END_ADDRESS;
    }

    /**
     * Returns the stored Date itself, so a caller that changes it changes this route.
     */
    public Date getR_END_TIME()
    {
        return R_END_TIME;
    }

    /**
     * Stores the given Date without copying it.
     */
    public void setR_END_TIME(Date R_END_TIME)
    {
        this.R_END_TIME = R_END_TIME;
    }

    public int getR_EXP_VALUE()
    {
        return R_EXP_VALUE;
    }

    public void setR_EXP_VALUE(int R_EXP_VALUE)
    {
        this.R_EXP_VALUE = R_EXP_VALUE;
    }

    public float getR_FUEL()
    {
        return R_FUEL;
    }

    public void setR_FUEL(float R_FUEL)
    {
        this.R_FUEL = R_FUEL;
    }

    public int getR_GOLD()
    {
        return R_GOLD;
    }

    public void setR_GOLD(int R_GOLD)
    {
        this.R_GOLD = R_GOLD;
    }

    public int getR_GPS_DEAL()
    {
        return R_GPS_DEAL;
    }

    public float getR_GREEN()
    {
        return R_GREEN;
    }

    /**
     * Callers comparing ids should keep the long, since a cast to int can wrap large values.
     */
    public long getR_ID()
    {
        return R_ID;
    }

    public void setR_ID(long R_ID)
    {
        this.R_ID = R_ID;
    }

    public String getR_LINE()
    {
        return R_LINE;
    }

    public void setR_LINE(String R_LINE)
    {
        this.R_LINE = R_LINE;
    }

    public String getR_MAP_PATH_PHONE()
    {
        return R_MAP_PATH_PHONE;
    }

    public void setR_MAP_PATH_PHONE(String R_MAP_PATH_PHONE)
    {
        this.R_MAP_PATH_PHONE = R_MAP_PATH_PHONE;
    }

    public float getR_MAX_SPEED()
    {
        return R_MAX_SPEED;
    }

    public void setR_MAX_SPEED(float R_MAX_SPEED)
    {
        this.R_MAX_SPEED = R_MAX_SPEED;
    }

    public String getR_MCC()
    {
        return R_MCC;
    }

    public void setR_MCC(String R_MCC)
    {
        this.R_MCC = R_MCC;
    }

    public float getR_MILEAGE()
    {
        return R_MILEAGE;
    }

    public void setR_MILEAGE(float R_MILEAGE)
    {
        this.R_MILEAGE = R_MILEAGE;
    }

    public String getR_POWER_CONSUMPTION()
    {
        return R_POWER_CONSUMPTION;
    }

    public float getR_SAFE()
    {
        return R_SAFE;
    }

    public String getR_START_ADDRESS()
    {
        return R_START_ADDRESS;
    }

    public void setR_START_ADDRESS(String R_START_ADDRESS)
    {
        this.R_START_ADDRESS = R_START_ADDRESS;
    }

    public Date getR_START_TIME()
    {
        return R_START_TIME;
    }

    /**
     * Stores the reference as given; passing null clears the start time.
     */
    public void setR_START_TIME(Date R_START_TIME)
    {
        this.R_START_TIME = R_START_TIME;
    }

    public float getR_TIMELENGTH()
    {
        return R_TIMELENGTH;
    }

    public void setR_TIMELENGTH(float R_TIMELENGTH)
    {
        this.R_TIMELENGTH = R_TIMELENGTH;
    }

    public float getR_TOTALSCORE()
    {
        return R_TOTALSCORE;
    }

    public String getR_VOICE_REPORT()
    {
        return R_VOICE_REPORT;
    }

    public void setR_VOICE_REPORT(String R_VOICE_REPORT)
    {
        this.R_VOICE_REPORT = R_VOICE_REPORT;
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

    public void setLR_TYPE(int LR_TYPE)
    {
        this.LR_TYPE = LR_TYPE;
    }

    /**
     * 小于此里程（km）的行程为短行程
     */
    public static final float SMALL_MILEAGE = 1.0f;

    /**
     * Marked transient, so Java serialisation drops it and a deserialised route comes back
     * unselected.
     */
    private transient boolean mSelected;

    public boolean isSelected()
    {
        return mSelected;
    }

    /**
     * Changes only list state, which the class keeps out of its JSON.
     */
    public void setSelected(boolean selected)
    {
        this.mSelected = selected;
    }

    public boolean isZeroMileage()
    {
        // Uses <=, so a negative mileage counts as zero: -0.1 gives true and 0.01 gives false.
        return R_MILEAGE <= 0;
    }

    public boolean isSmallMileage()
    {
        // The comparison is strict, so 0.99 km is small and 1.0 km is not; every zero-mileage
        // route is small too.
        return R_MILEAGE < SMALL_MILEAGE;
    }

    public BaiduLatLng getStartLatLng()
    {
        // Parses LR_START_POINT anew on each call with no cached result, so a later
        // setLR_START_POINT shows up.
        return BaiduLatLng.fromLatLng(LR_START_POINT);
    }

    public BaiduLatLng getEndLatLng()
    {
        // Works like getStartLatLng, but reads LR_END_POINT.
        return BaiduLatLng.fromLatLng(LR_END_POINT);
    }
}
