/*
 * Holds one vehicle's navigation preferences and moves them between object fields and short JSON
 * keys. The preferences are the voice broadcast level, route strategy, live traffic, day/night
 * switching with its two HH:mm switch times, map-data display, and two flags marked deprecated.
 * _fromJson and _toJson extend the base class's JSON handling, each calling super first, and use
 * the same defaults as the constructor. Instances come from the per-vehicle UVS container through
 * getUvsNavi or from the older USER_NAVI_SETTING, and fillUploadData puts this object back into a
 * UVS for upload. getTime turns a stored HH:mm string into a timestamp for today.
 */
package com.prirevan.gooddriver.model.json.setting.vehicle;

import android.content.Context;

import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.model.json.setting.old.USER_NAVI_SETTING;
import com.prirevan.gooddriver.tool.DebugMarker;
import com.prirevan.gooddriver.util.TimeUtils;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class UVS_NAVI extends BaseUVSData
{
    /**
     * 语音播报
     */
    private int broadcast;
    public int getBroadcast()
    {
        return broadcast;
    }

    public void setBroadcast(int broadcast)
    {
        this.broadcast = broadcast;
    }

    /**
     * 路径偏好
     */
    private int strategy;

    public int getStrategy()
    {
        return strategy;
    }

    public void setStrategy(int strategy)
    {
        this.strategy = strategy;
    }

    /**
     * 实况路况
     */
    private boolean traffic;

    public boolean isTraffic()
    {
        return traffic;
    }

    public void setTraffic(boolean traffic)
    {
        this.traffic = traffic;
    }

    /**
     * 自动切换白天黑夜模式
     */
    private boolean autoDayNight;

    public boolean isAutoDayNight()
    {
        return autoDayNight;
    }

    public void setAutoDayNight(boolean autoDayNight)
    {
        this.autoDayNight = autoDayNight;
    }

    /**
     * 智能分割黑夜白天
     */
    private boolean smartChange;

    public boolean isSmartChange()
    {
        DebugMarker.markToDo("自动选择白天黑夜分割时间");
        return smartChange;
    }

    public void setSmartChange(boolean smartChange)
    {
        this.smartChange = smartChange;
    }

    /**
     * 白天切换
     */
    private String autoChangeDay;

    /**
     * The constructor never sets this field, so it stays null until it is set or read from JSON,
     * and callers then see 06:00 as the day switch time.
     */
    public String getAutoChangeDay()
    {
        if (autoChangeDay == null)
        {
            return "06:00";
        }
        return autoChangeDay;
    }

    public void setAutoChangeDay(String autoChangeDay)
    {
        this.autoChangeDay = autoChangeDay;
    }

    /**
     * 黑夜切换
     */
    private String autoChangeNight;

    /**
     * Same fallback as the day time: a null field reads as 18:00.
     */
    public String getAutoChangeNight()
    {
        if (autoChangeNight == null)
        {
            return "18:00";
        }
        return autoChangeNight;
    }

    public void setAuthChangeNight(String autoChangeNight)
    {
        this.autoChangeNight = autoChangeNight;
    }

    /**
     * 显示地图数据
     */
    private boolean showMapData;

    public boolean isShowMapData()
    {
        return showMapData;
    }

    public void setShowMapData(boolean showMapData)
    {
        this.showMapData = showMapData;
    }

    // ---------------------------------------------------------------------------------------------

    @Deprecated
    private boolean aimless;

    public boolean isAimless()
    {
        return aimless;
    }

    public void setAimless(boolean aimless)
    {
        this.aimless = aimless;
    }

    @Deprecated
    private boolean recommendRoad;

    public boolean isRecommendRoad()
    {
        return recommendRoad;
    }

    public void setRecommendRoad(boolean isRecommendRoad)
    {
        this.recommendRoad = isRecommendRoad;
    }

    // ---------------------------------------------------------------------------------------------

    public UVS_NAVI()
    {
        // Starting values; _toJson passes the same numbers as its default arguments, so a change
        // here must be mirrored there. The two HH:mm times are left unset and rely on the getters'
        // fallbacks.
        this.broadcast = 1;
        this.strategy = 0;
        this.traffic = false;
        this.autoDayNight = true;
        this.smartChange = false;
        this.showMapData = true;

        this.aimless = true;
        this.recommendRoad = true;
    }

    /**
     * Copies every field from uvsNavi, including the deprecated flags and the raw, possibly null
     * times. A null argument leaves this object untouched, and returning this allows chaining.
     */
    public UVS_NAVI setData(UVS_NAVI uvsNavi)
    {
        if (uvsNavi != null)
        {
            this.broadcast = uvsNavi.broadcast;
            this.strategy = uvsNavi.strategy;
            this.traffic = uvsNavi.traffic;
            this.autoDayNight = uvsNavi.autoDayNight;
            this.smartChange = uvsNavi.smartChange;
            this.autoChangeDay = uvsNavi.autoChangeDay;
            this.autoChangeNight = uvsNavi.autoChangeNight;
            this.showMapData = uvsNavi.showMapData;

            this.aimless = uvsNavi.aimless;
            this.recommendRoad = uvsNavi.recommendRoad;
        }
        return this;
    }

    /**
     * Compares raw fields, not getter results, so a null day time and an explicit "06:00" count as
     * different even though both getters return 06:00.
     */
    @Override
    public boolean equals(Object object)
    {
        if (object instanceof UVS_NAVI)
        {
            UVS_NAVI uvsNavi = (UVS_NAVI) object;

            if (uvsNavi.broadcast != this.broadcast) return false;
            if (uvsNavi.strategy != this.strategy) return false;
            if (uvsNavi.traffic != this.traffic) return false;
            if (uvsNavi.autoDayNight != this.autoDayNight) return false;
            if (uvsNavi.smartChange != this.smartChange) return false;
            if (uvsNavi.showMapData != this.showMapData) return false;

            if (uvsNavi.aimless != this.aimless) return false;
            if (uvsNavi.recommendRoad != this.recommendRoad) return false;

            // The times may be null, so they go through the base class's two-argument equals
            // instead of String.equals.
            if (!equals(uvsNavi.autoChangeDay, this.autoChangeDay)) return false;
            if (!equals(uvsNavi.autoChangeNight, this.autoChangeNight)) return false;

            return true;
        }
        return false;
    }

    // ---------------------------------------------------------------------------------------------

    @Override
    protected void _fromJson(JSONObject json)
    {
        super._fromJson(json);

        // Each reader gets the field's current value as its last argument; on a fresh object that
        // is the constructor default.
        this.broadcast = getInt(json, "B", this.broadcast);
        this.strategy = getInt(json, "ST", this.strategy);
        this.traffic = getState(json, "T", this.traffic);
        this.autoDayNight = getState(json, "AN", this.autoDayNight);
        this.smartChange = getState(json, "SC", this.smartChange);
        // Unlike the other keys, the two times are read without a fallback argument, so whatever
        // getString yields for a missing key replaces the field.
        this.autoChangeDay = getString(json, "SCD");
        this.autoChangeNight = getString(json, "SCN");
        this.showMapData = getState(json, "SM", this.showMapData);

        this.aimless = getState(json, "AI", this.aimless);
        this.recommendRoad = getState(json, "RR", this.recommendRoad);
    }

    @Override
    protected void _toJson(JSONObject json)
    {
        super._toJson(json);

        try
        {
            // The last argument of each writer mirrors the constructor default for that field.
            putInt(json, "B", this.broadcast, 1);
            putInt(json, "ST", this.strategy, 0);
            putState(json, "T", this.traffic, false);
            putState(json, "AN", this.autoDayNight, true);
            putState(json, "SC", this.smartChange, false);
            put(json, "SCD", this.autoChangeDay);
            put(json, "SCN", this.autoChangeNight);
            putState(json, "SM", this.showMapData,true);

            putState(json, "AI", this.aimless, true);
            putState(json, "RR", this.recommendRoad, true);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 时间格式 HH:mm，返回今天该时刻的毫秒数
     */
    public static long getTime(String dateString)
    {
        // Only the hour and minute of dateString are used. If parsing gives null, the current time
        // is used instead, so the result is roughly now.
        Date date = TimeUtils.string2Date(dateString, "HH:mm");
        if (date == null) date = new Date();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // calendar2 starts at the current moment and only its hour and minute are replaced, so
        // date, seconds and milliseconds stay from now. Example: "18:30" read at 09:12:45.300
        // gives today's 18:30:45.300.
        Calendar calendar2 = Calendar.getInstance();
        calendar2.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
        calendar2.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));

        return calendar2.getTimeInMillis();
    }

    // ---------------------------------------------------------------------------------------------

    static UVS_NAVI fromUserSetting(USER_NAVI_SETTING uns)
    {
        // Converts a legacy navigation setting; null input gives null.
        if (uns == null) return null;
        return uns.getUvsNavi();
    }

    public static UVS_NAVI getUvsNavi(Context context, USER_VEHICLE uvBean)
    {
        // A missing bean or a UV_ID of 0 yields null without consulting UVS.
        if (uvBean == null || uvBean.getUV_ID() == 0) return null;

        UVS uvs = UVS.getUvs(context, uvBean);
        return uvs.getUvsNavi();
    }

    @Override
    protected void fillUploadData(UVS uvs)
    {
        // Registers this object as the navigation part of the UVS being assembled for upload.
        super.fillUploadData(uvs);

        uvs.setUvsNavi(this);
    }
}
