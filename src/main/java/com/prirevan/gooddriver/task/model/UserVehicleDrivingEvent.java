/*
 * Carries one ignition event, on or off, of a user's vehicle with its time and coordinates, mapped
 * to and from JSON through BaseJson's helpers.
 */
package com.prirevan.gooddriver.task.model;

import com.prirevan.gooddriver.model.BaseJson;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户车辆行驶事件
 */
public class UserVehicleDrivingEvent extends BaseJson {

    /**
     * 点火
     */
    public static final int UVDE_TYPE_FIRE_ON = 1;
    /**
     * 熄火
     */
    public static final int UVDE_TYPE_FIRE_OFF = 2;

    private int U_ID;
    private int UV_ID;
    /**
     * Holds UVDE_TYPE_FIRE_ON (1) or UVDE_TYPE_FIRE_OFF (2) when set from those constants;
     * fromJson takes whatever integer arrives.
     */
    private int UVDE_TYPE;
    private Date UVDE_TIME;
    private double UVDE_LAT;
    private double UVDE_LNG;

    @Override
    protected void fromJson(JSONObject jsonObject) {
        // Each numeric read passes the field's current value as the fallback, unlike UserSyncFlag,
        // which passes 0; the time is read without one.
        U_ID = getInt(jsonObject, "U_ID", U_ID);
        UV_ID = getInt(jsonObject, "UV_ID", UV_ID);
        UVDE_TYPE = getInt(jsonObject, "UVDE_TYPE", UVDE_TYPE);
        UVDE_TIME = getTime(jsonObject, "UVDE_TIME");
        UVDE_LAT = getDouble(jsonObject, "UVDE_LAT", UVDE_LAT);
        UVDE_LNG = getDouble(jsonObject, "UVDE_LNG", UVDE_LNG);
    }

    @Override
    protected void toJson(JSONObject jsonObject) {
        try {
            jsonObject.put("U_ID", U_ID);
            jsonObject.put("UV_ID", UV_ID);
            jsonObject.put("UVDE_TYPE", UVDE_TYPE);
            // The time is written with an explicit seconds-level pattern, and every other field is
            // always written, zeros included.
            putTime(jsonObject, "UVDE_TIME", UVDE_TIME, "yyyy-MM-dd HH:mm:ss");
            jsonObject.put("UVDE_LAT", UVDE_LAT);
            jsonObject.put("UVDE_LNG", UVDE_LNG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getU_ID() {
        return U_ID;
    }

    public void setU_ID(int u_ID) {
        U_ID = u_ID;
    }

    public int getUV_ID() {
        return UV_ID;
    }

    public void setUV_ID(int uV_ID) {
        UV_ID = uV_ID;
    }

    public int getUVDE_TYPE() {
        return UVDE_TYPE;
    }

    public void setUVDE_TYPE(int uVDE_TYPE) {
        UVDE_TYPE = uVDE_TYPE;
    }

    public Date getUVDE_TIME() {
        return UVDE_TIME;
    }

    public void setUVDE_TIME(Date uVDE_TIME) {
        UVDE_TIME = uVDE_TIME;
    }

    public double getUVDE_LAT() {
        return UVDE_LAT;
    }

    public void setUVDE_LAT(double uVDE_LAT) {
        UVDE_LAT = uVDE_LAT;
    }

    public double getUVDE_LNG() {
        return UVDE_LNG;
    }

    public void setUVDE_LNG(double uVDE_LNG) {
        UVDE_LNG = uVDE_LNG;
    }

}
