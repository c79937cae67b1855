/*
 * Holds nine on/off voice-prompt choices for one vehicle and carries them between memory, JSON and
 * the upload data. isTurn and isAcc combine flags for callers that only need to know whether a
 * group is active. Each flag is read and written under a two-letter key, and the defaults in
 * _toJson repeat those set by the constructor, so a default has to be changed in both places.
 */
package com.prirevan.gooddriver.model.json.setting.vehicle;

import android.content.Context;

import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.model.json.US_COMMON_JSON;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Voice prompts on driving behaviour: turns (normal and fierce) and the accelerator warning.
 */
public class UVS_VPRS extends BaseUVSData
{
    /**
     * 普通转弯
     */
    private boolean turnNormal;
    /**
     * 急转弯
     */
    private boolean turnFierce;
    /**
     * 油门提醒
     */
    private boolean accOpp;
    /**
     * 普通变道
     */
    private boolean accNormal;
    /**
     * S形变道
     */
    private boolean accSline;
    /**
     * 连续变道
     */
    private boolean accContinue;
    /**
     * 半月形变道
     */
    private boolean accHalfMoon;
    /**
     * 急变道
     */
    private boolean accFierce;
    /**
     * 急刹车
     */
    private boolean accBreak;

    public UVS_VPRS()
    {
        this.turnNormal = false;
        // Defaults: every prompt is on except normal turns and normal lane changes.
        this.turnFierce = true;
        this.accOpp = true;
        this.accNormal = false;
        this.accSline = true;
        this.accContinue = true;
        this.accHalfMoon = true;
        this.accFierce = true;
        this.accBreak = true;
    }

    public boolean isTurnNormal()
    {
        return turnNormal;
    }

    public void setTurnNormal(boolean turnNormal)
    {
        this.turnNormal = turnNormal;
    }

    public boolean isTurnFierce()
    {
        return turnFierce;
    }

    public void setTurnFierce(boolean turnFierce)
    {
        this.turnFierce = turnFierce;
    }

    /**
     * True when either turn prompt is on.
     */
    public boolean isTurn()
    {
        return turnNormal || turnFierce;
    }

    public boolean isAccOpp()
    {
        return accOpp;
    }

    public void setAccOpp(boolean accOpp)
    {
        this.accOpp = accOpp;
    }

    /**
     * True when any lane-change or brake prompt is on.
     */
    public boolean isAcc()
    {
        // accOpp is not in this group; it is checked on its own through isAccOpp.
        return accNormal || accSline || accContinue || accHalfMoon || accFierce || accBreak;
    }

    /**
     * The six lane-change and brake flags have getters only; within this class they change only
     * through setData or _fromJson.
     */
    public boolean isAccNormal()
    {
        return accNormal;
    }

    public boolean isAccSline()
    {
        return accSline;
    }

    public boolean isAccContinue()
    {
        return accContinue;
    }

    public boolean isAccHalfMoon()
    {
        return accHalfMoon;
    }

    public boolean isAccFierce()
    {
        return accFierce;
    }

    public boolean isAccBreak()
    {
        return accBreak;
    }

    public UVS_VPRS setData(UVS_VPRS vprs)
    {
        if (vprs != null)
        {
            // Copies all nine flags; a null source leaves this object as it was, and it is still
            // returned for chaining.
            this.turnNormal = vprs.turnNormal;
            this.turnFierce = vprs.turnFierce;
            this.accOpp = vprs.accOpp;
            this.accNormal = vprs.accNormal;
            this.accSline = vprs.accSline;
            this.accContinue = vprs.accContinue;
            this.accHalfMoon = vprs.accHalfMoon;
            this.accFierce = vprs.accFierce;
            this.accBreak = vprs.accBreak;
        }
        return this;
    }

    @Override
    public boolean equals(Object object)
    {
        if (object instanceof UVS_VPRS)
        {
            UVS_VPRS obj = (UVS_VPRS) object;

            // Any differing flag makes the settings unequal; an object of another type is never
            // equal.
            if (obj.turnNormal != this.turnNormal) return false;
            if (obj.turnFierce != this.turnFierce) return false;
            if (obj.accOpp != this.accOpp) return false;
            if (obj.accNormal != this.accNormal) return false;
            if (obj.accSline != this.accSline) return false;
            if (obj.accContinue != this.accContinue) return false;
            if (obj.accHalfMoon != this.accHalfMoon) return false;
            if (obj.accFierce != this.accFierce) return false;
            if (obj.accBreak != this.accBreak) return false;

            return true;
        }
        return false;
    }

    // ---------------------------------------------------------------------------------------------

    @Override
    protected void _fromJson(JSONObject json)
    {
        super._fromJson(json);

        // A missing key keeps the current value, so partial JSON updates only the flags it names.
        this.turnNormal = getState(json, "TN", this.turnNormal);
        this.turnFierce = getState(json, "TF", this.turnFierce);
        this.accOpp = getState(json, "AO", this.accOpp);
        this.accNormal = getState(json, "AN", this.accNormal);
        this.accSline = getState(json, "AS", this.accSline);
        this.accContinue = getState(json, "AC", this.accContinue);
        this.accHalfMoon = getState(json, "AH", this.accHalfMoon);
        this.accFierce = getState(json, "AF", this.accFierce);
        this.accBreak = getState(json, "AB", this.accBreak);
    }

    @Override
    protected void _toJson(JSONObject json)
    {
        super._toJson(json);

        try
        {
            // The last argument is each flag's constructor default: false for TN and AN, true for
            // the rest.
            putState(json, "TN", this.turnNormal, false);
            putState(json, "TF", this.turnFierce, true);
            putState(json, "AO", this.accOpp, true);
            putState(json, "AN", this.accNormal, false);
            putState(json, "AS", this.accSline, true);
            putState(json, "AC", this.accContinue, true);
            putState(json, "AH", this.accHalfMoon, true);
            putState(json, "AF", this.accFierce, true);
            putState(json, "AB", this.accBreak, true);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    // ---------------------------------------------------------------------------------------------

    static UVS_VPRS fromUserSetting(US_COMMON_JSON ucj)
    {
        // Returns ucj's own instance if it has one, else a new object with the defaults above.
        UVS_VPRS vprs = ucj == null ? null : ucj.getUvsVprs();
        return vprs == null ? new UVS_VPRS() : vprs;
    }

    @Override
    protected void fillUploadData(UVS uvs)
    {
        super.fillUploadData(uvs);

        // Registers this object itself in the upload data after the base class has filled its
        // part.
        uvs.setUvsVprs(this);
    }
}
