/*
 * Holds the driving screen's start page, theme, automatic map day/night switch and road-voice mute
 * for one vehicle, under the JSON keys SP, TH, AD and RS. As in the other sections, _toJson omits
 * fields equal to the constructor defaults, and _fromJson overwrites them from what the JSON
 * carries. updateDrivingSilence is the one path here that changes a value and uploads it in a
 * single call.
 */
package com.prirevan.gooddriver.model.json.setting.vehicle;

import android.content.Context;

import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.model.json.US_COMMON_JSON;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Driving screen: start page, theme, map day/night and the road (map) voice.
 */
public class UVS_DRIVING extends BaseUVSData
{
    /**
     * 启动页
     */
    private int startPage;
    /**
     * 主题
     */
    private int theme;
    /**
     * 地图自动白天黑夜
     */
    private boolean autoRoadDayNight;
    /**
     * 路况静音
     */
    private boolean roadSilence;

    /**
     * These are the defaults _toJson compares against: SP 0, TH 0, AD true and RS false.
     */
    public UVS_DRIVING()
    {
        this.startPage = 0;
        this.theme = 0;
        this.autoRoadDayNight = true;
        this.roadSilence = false;
    }

    public int getStartPage()
    {
        return startPage;
    }

    public void setStartPage(int startPage)
    {
        this.startPage = startPage;
    }

    public int getTheme()
    {
        return theme;
    }

    public boolean isAutoRoadDayNight()
    {
        return autoRoadDayNight;
    }

    public boolean isRoadSilence()
    {
        return roadSilence;
    }

    public void setRoadSilence(boolean roadSilence)
    {
        this.roadSilence = roadSilence;
    }

    /**
     * 更新路况静音（本地及服务器）
     */
    public void updateDrivingSilence(Context context, USER_VEHICLE uv, boolean isSilence)
    {
        // This object is changed first, so the local state takes the new value even when the
        // upload returns false.
        this.roadSilence = isSilence;
        // A new copy is filled by setData and uploaded, so the UVS gets a separate instance
        // instead of this one. The boolean from upload is discarded, and nothing is sent when uv
        // is null or has UV_ID 0.
        new UVS_DRIVING().setData(this).upload(context, uv);
    }

    public UVS_DRIVING setData(UVS_DRIVING driving)
    {
        if (driving != null)
        {
            this.startPage = driving.startPage;
            this.theme = driving.theme;
            this.autoRoadDayNight = driving.autoRoadDayNight;
            this.roadSilence = driving.roadSilence;
        }
        return this;
    }

    @Override
    public boolean equals(Object object)
    {
        if (object instanceof UVS_DRIVING)
        {
            UVS_DRIVING obj = (UVS_DRIVING) object;

            if (obj.startPage != this.startPage) return false;
            if (obj.theme != this.theme) return false;
            if (obj.autoRoadDayNight != this.autoRoadDayNight) return false;
            if (obj.roadSilence != this.roadSilence) return false;

            return true;
        }
        return false;
    }

    // ---------------------------------------------------------------------------------------------

    @Override
    protected void _fromJson(JSONObject json)
    {
        super._fromJson(json);

        this.startPage = getInt(json, "SP", this.startPage);
        this.theme = getInt(json, "TH", this.theme);
        this.autoRoadDayNight = getState(json, "AD", this.autoRoadDayNight);
        this.roadSilence = getState(json, "RS", this.roadSilence);
    }

    @Override
    protected void _toJson(JSONObject json)
    {
        super._toJson(json);

        try
        {
            putInt(json, "SP", this.startPage, 0);
            putInt(json, "TH", this.theme, 0);
            putState(json, "AD", this.autoRoadDayNight, true);
            putState(json, "RS", this.roadSilence, false);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    // ---------------------------------------------------------------------------------------------

    static UVS_DRIVING fromUserSetting(US_COMMON_JSON ucj)
    {
        // A null ucj or a missing section gives a new section with the constructor defaults.
        UVS_DRIVING driving = ucj == null ? null : ucj.getUvsDriving();
        return driving == null ? new UVS_DRIVING() : driving;
    }

    @Override
    protected void fillUploadData(UVS uvs)
    {
        super.fillUploadData(uvs);

        // Called by upload on the fresh UVS that already carries the vehicle's IDs.
        uvs.setUvsDriving(this);
    }
}
