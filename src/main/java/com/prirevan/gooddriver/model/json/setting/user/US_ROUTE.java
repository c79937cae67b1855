/*
 * Holds five route settings, maps each to a JSON key of the same name, and builds the current
 * settings from USER_SETTING through fromUserSetting. The defaults are merging on with a 5-minute
 * window, automatic upload on, Wi-Fi upload on and mobile-data upload off.
 */
package com.prirevan.gooddriver.model.json.setting.user;

import com.prirevan.gooddriver.model.BaseJson;
import com.prirevan.gooddriver.model.bean.USER_SETTING;
import com.prirevan.gooddriver.model.json.US_COMMON_JSON;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Route settings of the user (USER_SETTING.US_ROUTE_JSON): merging of short consecutive routes
 * and when routes are uploaded (UPLOAD_RULE: automatically at all; then over Wi-Fi and/or mobile
 * data).
 */
public class US_ROUTE extends BaseJson
{
    private boolean MERGE = true;
    /**
     * 合并时长（分钟）
     */
    private int MERGE_TIMELENGTH = 5;
    private boolean UPLOAD_RULE = true;
    private boolean UPLOAD_WIFI = true;
    private boolean UPLOAD_GPRS3G = false;

    public boolean getMERGE()
    {
        return MERGE;
    }

    public int getMERGE_TIMELENGTH()
    {
        return MERGE_TIMELENGTH;
    }

    public boolean getUPLOAD_RULE()
    {
        return UPLOAD_RULE;
    }

    public boolean getUPLOAD_WIFI()
    {
        return UPLOAD_WIFI;
    }

    public boolean getUPLOAD_GPRS3G()
    {
        return UPLOAD_GPRS3G;
    }

    @Override
    protected void fromJson(JSONObject json)
    {
        MERGE = getBoolean(json, "MERGE", MERGE);
        // MERGE_TIMELENGTH is taken as given, with no range check, so 0 or a negative value is
        // kept.
        MERGE_TIMELENGTH = getInt(json, "MERGE_TIMELENGTH", MERGE_TIMELENGTH);
        UPLOAD_RULE = getBoolean(json, "UPLOAD_RULE", UPLOAD_RULE);
        UPLOAD_WIFI = getBoolean(json, "UPLOAD_WIFI", UPLOAD_WIFI);
        UPLOAD_GPRS3G = getBoolean(json, "UPLOAD_GPRS3G", UPLOAD_GPRS3G);
    }

    @Override
    protected void toJson(JSONObject json)
    {
        try
        {
            json.put("MERGE", MERGE);
            json.put("MERGE_TIMELENGTH", MERGE_TIMELENGTH);
            json.put("UPLOAD_RULE", UPLOAD_RULE);
            json.put("UPLOAD_WIFI", UPLOAD_WIFI);
            json.put("UPLOAD_GPRS3G", UPLOAD_GPRS3G);
        } catch (JSONException e)
        {
            // The JSONException is only printed, and json keeps whatever keys were put before the
            // failure.
            e.printStackTrace();
        }
    }

    public static US_ROUTE fromUserSetting()
    {
        // Reads the current user's setting and passes null for the common JSON.
        return fromUserSetting(USER_SETTING.getUserSetting(), null);
    }

    /**
     * Defaults when the setting holds no route JSON (or it does not parse).
     */
    public static US_ROUTE fromUserSetting(USER_SETTING userSetting, US_COMMON_JSON ucj)
    {
        // A null setting, a null JSON string or a null parse result each lead to a default
        // US_ROUTE, so callers never receive null.
        String json = userSetting == null ? null : userSetting.getUS_ROUTE_JSON();
        US_ROUTE route = json == null ? null : (US_ROUTE) new US_ROUTE().parseJson(json);
        return route == null ? new US_ROUTE() : route;
    }
}
