/*
 * Holds the voice-alarm switch, its alarm type and the gear-change prompt for one vehicle, and
 * moves them between fields and the short JSON keys VA, VAT and VG. Reading starts from the
 * current values and overwrites each field from its key. Writing leaves out any field that still
 * has its default, so the defaults in the constructor and in _toJson must stay equal.
 * fillUploadData places this section in the UVS built by the inherited upload.
 */
package com.prirevan.gooddriver.model.json.setting.vehicle;

import android.content.Context;

import com.prirevan.gooddriver.model.bean.USER_SETTING;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.model.json.US_COMMON_JSON;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Driving aids: the voice alarm and the gear-change prompt.
 */
public class UVS_AUX extends BaseUVSData
{
    /**
     * 语音报警
     */
    private boolean voiceAlarm;
    /**
     * 报警方式 0:语音 1:提示音
     */
    private int voiceAlarmType;
    /**
     * 换挡提示
     */
    private boolean voiceGear;

    /**
     * These are the values _toJson treats as defaults; changing one here without changing _toJson
     * would make an omitted key read back as a different value.
     */
    public UVS_AUX()
    {
        this.voiceAlarm = true;
        this.voiceAlarmType = 0;
        this.voiceGear = false;
    }

    public boolean isVoiceAlarm()
    {
        return voiceAlarm;
    }

    public void setVoiceAlarm(boolean voiceAlarm)
    {
        this.voiceAlarm = voiceAlarm;
    }

    /**
     * There is no setter; the type changes only through _fromJson or setData.
     */
    public int getVoiceAlarmType()
    {
        return voiceAlarmType;
    }

    public boolean isVoiceGear()
    {
        return voiceGear;
    }

    public void setVoiceGear(boolean voiceGear)
    {
        this.voiceGear = voiceGear;
    }

    public UVS_AUX setData(UVS_AUX aux)
    {
        if (aux != null)
        {
            this.voiceAlarm = aux.voiceAlarm;
            this.voiceAlarmType = aux.voiceAlarmType;
            this.voiceGear = aux.voiceGear;
        }
        return this;
    }

    @Override
    public boolean equals(Object object)
    {
        if (object instanceof UVS_AUX)
        {
            UVS_AUX obj = (UVS_AUX) object;

            if (obj.voiceAlarm != this.voiceAlarm) return false;
            if (obj.voiceAlarmType != this.voiceAlarmType) return false;
            if (obj.voiceGear != this.voiceGear) return false;

            return true;
        }
        return false;
    }

    // ---------------------------------------------------------------------------------------------

    @Override
    protected void _fromJson(JSONObject json)
    {
        super._fromJson(json);

        // Each read passes the field's current value as the fallback, and getState returns that
        // fallback for a missing key, so a missing VA or VG keeps what the object already holds.
        this.voiceAlarm = getState(json, "VA", this.voiceAlarm);
        this.voiceAlarmType = getInt(json, "VAT", this.voiceAlarmType);
        this.voiceGear = getState(json, "VG", this.voiceGear);
    }

    @Override
    protected void _toJson(JSONObject json)
    {
        super._toJson(json);

        try
        {
            putState(json, "VA", this.voiceAlarm, true);
            putInt(json, "VAT", this.voiceAlarmType, 0);
            putState(json, "VG", this.voiceGear, false);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    // ---------------------------------------------------------------------------------------------

    static UVS_AUX fromUserSetting(USER_SETTING us, US_COMMON_JSON ucj)
    {
        // The us argument is not read; when ucj or its section is null, a section with the
        // constructor defaults is returned.
        UVS_AUX aux = ucj == null ? null : ucj.getUvsAux();
        return aux == null ? new UVS_AUX() : aux;
    }

    @Override
    protected void fillUploadData(UVS uvs)
    {
        super.fillUploadData(uvs);

        uvs.setUvsAux(this);
    }
}
