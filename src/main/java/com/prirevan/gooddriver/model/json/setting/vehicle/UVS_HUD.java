/*
 * Holds one vehicle's HUD settings and moves them between memory, the vehicle-settings JSON and
 * the upload data. _fromJson and _toJson map each field to a short key, and _toJson passes the
 * same defaults that the constructor sets. setData and equals both cover all six fields, so a new
 * field has to be added to the constructor, setData, equals and both JSON methods together. The
 * static helpers give a layout that always has pages, and fetch the settings for a vehicle.
 */
package com.prirevan.gooddriver.model.json.setting.vehicle;

import android.content.Context;

import com.prirevan.gooddriver.MainApp;
import com.prirevan.gooddriver.controler.DeviceControler;
import com.prirevan.gooddriver.controler.UsDrivingHudPageControler;
import com.prirevan.gooddriver.model.bean.USER_SETTING;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.model.bean.US_HUD_SETTING;
import com.prirevan.gooddriver.model.json.US_COMMON_JSON;
import com.prirevan.gooddriver.tool.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The HUD screen: its page layout (US_HUD_SETTING, stored as JSON), orientation, automatic page
 * scrolling and the mirror (reflect) mode with its hour window.
 */
public class UVS_HUD extends BaseUVSData
{
    /**
     * Page layout; it stays null until it is read from JSON or copied by setData, and then
     * getHudSetting(UVS_HUD, USER_VEHICLE) falls back to the device default.
     */
    private US_HUD_SETTING hudSetting;
    /**
     * 屏幕方向
     */
    private int orien;
    /**
     * 自动翻页
     */
    private boolean autoScroll;
    /**
     * 翻页间隔（秒）
     */
    private int autoScrollTime;
    /**
     * 镜像（反射）
     */
    private boolean reflect;
    /**
     * 镜像时间段
     */
    private UvsTime reflectTime;

    public UVS_HUD()
    {
        this.hudSetting = null;
        this.orien = 0;
        this.autoScroll = false;
        this.autoScrollTime = 10;
        this.reflect = false;
        // Start 0, end 0, open: by UvsTime.isInTime an open window with equal hours holds all day,
        // so mirror mode, once on, applies at every hour until a narrower window is loaded.
        this.reflectTime = new UvsTime(0, 0, true);
    }

    public US_HUD_SETTING getHudSetting()
    {
        return hudSetting;
    }

    public int getOrien()
    {
        return orien;
    }

    public boolean isAutoScroll()
    {
        return autoScroll;
    }

    public void setAutoScroll(boolean autoScroll)
    {
        this.autoScroll = autoScroll;
    }

    public int getAutoScrollTime()
    {
        return autoScrollTime;
    }

    public boolean isReflect()
    {
        return reflect;
    }

    public void setReflect(boolean reflect)
    {
        this.reflect = reflect;
    }

    /**
     * Mirror mode is on and its hour window holds now.
     */
    public boolean isCurrentTimeHudReflect()
    {
        // A null window counts as always; with reflect on and a window of 22 to 6 this is true at
        // 23:00 and false at 12:00.
        return reflect && (reflectTime == null || reflectTime.isCurrentTime());
    }

    /**
     * 上传到服务器
     */
    public void upload(USER_VEHICLE uv)
    {
        // Passes the application object as the context to the inherited two-argument upload.
        upload(MainApp.mApp, uv);
    }

    public UVS_HUD setData(UVS_HUD hud)
    {
        if (hud != null)
        {
            // The layout instance is shared with the source, while the window below gets its own
            // UvsTime; a null source window becomes the open all-day default.
            this.hudSetting = hud.hudSetting;
            this.orien = hud.orien;
            this.autoScroll = hud.autoScroll;
            this.autoScrollTime = hud.autoScrollTime;
            this.reflect = hud.reflect;
            this.reflectTime = new UvsTime().setData(hud.reflectTime);
        }
        return this;
    }

    @Override
    public boolean equals(Object object)
    {
        if (object instanceof UVS_HUD)
        {
            UVS_HUD obj = (UVS_HUD) object;

            // Layouts are compared by their JSON text, so two distinct setting objects with the
            // same content count as equal; when both are unset, two nulls reach the inherited
            // equals(Object, Object).
            if (!equals(settingJson(obj.hudSetting), settingJson(this.hudSetting))) return false;
            if (obj.orien != this.orien) return false;
            if (obj.autoScroll != this.autoScroll) return false;
            if (obj.autoScrollTime != this.autoScrollTime) return false;
            if (obj.reflect != this.reflect) return false;
            if (!equals(obj.reflectTime, this.reflectTime)) return false;

            return true;
        }
        return false;
    }

    private static String settingJson(US_HUD_SETTING setting)
    {
        return setting == null ? null : JsonHelper.toJSON(setting);
    }

    // ---------------------------------------------------------------------------------------------

    @Override
    protected void _fromJson(JSONObject json)
    {
        super._fromJson(json);

        // The layout is a JSON string nested under "S"; if parsing fails, the stack trace is
        // printed and the previous layout is kept.
        String setting = getString(json, "S");
        if (setting != null)
        {
            try
            {
                this.hudSetting = JsonHelper.parseObject(setting, US_HUD_SETTING.class);
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        // A missing key keeps the value already in the field, so reading into a fresh object
        // yields the constructor defaults.
        this.orien = getInt(json, "O", this.orien);
        this.autoScroll = getState(json, "AS", this.autoScroll);
        this.autoScrollTime = getInt(json, "AST", this.autoScrollTime);
        this.reflect = getState(json, "R", this.reflect);
        String time = getString(json, "RT");
        if (time != null)
        {
            // parseJson returns the base type, hence the cast; a null result keeps the current
            // window.
            UvsTime uvsTime = (UvsTime) new UvsTime().parseJson(time);
            if (uvsTime != null) this.reflectTime = uvsTime;
        }
    }

    @Override
    protected void _toJson(JSONObject json)
    {
        super._toJson(json);

        try
        {
            // The defaults passed here (0, false, 10, false) repeat those of the constructor.
            put(json, "S", settingJson(this.hudSetting));
            putInt(json, "O", this.orien, 0);
            putState(json, "AS", this.autoScroll, false);
            putInt(json, "AST", this.autoScrollTime, 10);
            putState(json, "R", this.reflect, false);
            // The default window (0, 0, open) is left out, so reading it back leaves whatever
            // window the object already holds, which for a new object is that same default.
            if (reflectTime != null && !reflectTime.equals(new UvsTime(0, 0, true)))
                json.put("RT", reflectTime.toJson());
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    // ---------------------------------------------------------------------------------------------

    /**
     * The stored layout when it has pages, else the default layout for the vehicle's device version.
     */
    public static US_HUD_SETTING getHudSetting(UVS_HUD uvsHud, USER_VEHICLE uv)
    {
        // A stored layout is used only when its page list is non-null and non-empty.
        US_HUD_SETTING setting = uvsHud == null ? null : uvsHud.getHudSetting();
        if (setting != null && setting.getUS_HUD_PAGEs() != null && !setting.getUS_HUD_PAGEs().isEmpty())
            return setting;
        US_HUD_SETTING result = new US_HUD_SETTING();
        // Without a vehicle the device version is 0; a new US_HUD_SETTING is built on each call
        // and filled with the default pages for that version.
        result.setUS_HUD_PAGEs(UsDrivingHudPageControler.getDefaultSettingByDevice(uv == null ? 0 : DeviceControler.getDeviceVersion(uv.getDEVICE())));
        return result;
    }

    static UVS_HUD fromUserSetting(USER_SETTING us, US_COMMON_JSON ucj)
    {
        // Returns the instance held by ucj itself; only when it has none does a fresh default
        // object stand in.
        UVS_HUD hud = ucj == null ? null : ucj.getUvsHud();
        return hud == null ? new UVS_HUD() : hud;
    }

    public static UVS_HUD getUvsHud(Context context, USER_VEHICLE uvBean)
    {
        // No vehicle, or a vehicle with UV_ID 0, gives null rather than settings.
        if (uvBean == null || uvBean.getUV_ID() == 0) return null;

        UVS uvs = UVS.getUvs(context, uvBean);
        return uvs.getUvsHud();
    }

    @Override
    protected void fillUploadData(UVS uvs)
    {
        super.fillUploadData(uvs);

        // Puts this very object into the upload data after the base class has filled its part.
        uvs.setUvsHud(this);
    }
}
