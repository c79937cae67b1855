/*
 * Holds one vehicle's fuel settings: gas grade, fuel price, fill-up flag, fuel-light warning,
 * Wi-Fi and mobile sync switches, and price and fuel-cost reminders. The grade is kept as an int,
 * with -1 for unknown, and is exposed both raw and as a nullable string. _fromJson and _toJson map
 * the fields to short JSON keys on top of the base class's handling, with defaults matching the
 * constructor. getUvsOil reads the values from the per-vehicle UVS container and fromUserSetting
 * takes them from the older US_COMMON_JSON. fillUploadData puts this object into a UVS for upload.
 */
package com.prirevan.gooddriver.model.json.setting.vehicle;

import android.content.Context;

import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.model.json.US_COMMON_JSON;

import org.json.JSONException;
import org.json.JSONObject;

public class UVS_OIL extends BaseUVSData
{
    /**
     * 汽油标号 -1:未知
     */
    private int gasType;

    public int getGasTypeInt()
    {
        return gasType;
    }

    /**
     * Maps the -1 marker to null; any other grade comes back as its decimal string, so 92 gives
     * "92".
     */
    public String getGasType()
    {
        return gasType == -1 ? null : String.valueOf(gasType);
    }

    /**
     * Null or unparsable text stores -1. For example, "95" stores 95, "95#" makes parseInt throw
     * and stores -1, and "-1" also stores -1.
     */
    public void setGasType(String gasType)
    {
        int iGasType = -1;

        if (gasType != null)
        {
            try
            {
                iGasType = Integer.parseInt(gasType);
            } catch (Exception e)
            {

            }
        }

        this.gasType = iGasType;
    }

    /**
     * 油价
     */
    private float price;

    public float getPrice()
    {
        return price;
    }

    public void setPrice(float price)
    {
        this.price = price;
    }

    /**
     * 加满
     */
    private boolean fill;

    public boolean isFill()
    {
        return fill;
    }

    public void setFill(boolean fill)
    {
        this.fill = fill;
    }

    /**
     * 油量灯报警
     */
    private boolean warnLight;

    public boolean isWarnLight()
    {
        return warnLight;
    }

    public void setWarnLight(boolean warnLight)
    {
        this.warnLight = warnLight;
    }

    /**
     * 无线自动同步
     */
    private boolean syncWifi;

    public boolean isSyncWifi()
    {
        return syncWifi;
    }

    public void setSyncWifi(boolean syncWifi)
    {
        this.syncWifi = syncWifi;
    }

    /**
     * 移动自动同步
     */
    private boolean syncNet;

    public boolean isSyncNet()
    {
        return syncNet;
    }

    public void setSyncNet(boolean syncNet)
    {
        this.syncNet = syncNet;
    }

    /**
     * 油价提醒
     */
    private boolean priceWarn;

    public boolean isPriceWarn()
    {
        return priceWarn;
    }

    public void setPriceWarn(boolean priceWarn)
    {
        this.priceWarn = priceWarn;
    }

    /**
     * 油费提醒
     */
    private boolean recordWarn;

    public boolean isRecordWarn()
    {
        return recordWarn;
    }

    public void setRecordWarn(boolean recordWarn)
    {
        this.recordWarn = recordWarn;
    }

    public UVS_OIL()
    {
        // -1 marks the grade as unknown; all of these values are repeated as the default arguments
        // in _toJson.
        this.gasType = -1;
        this.price = 0;
        this.fill = false;
        this.warnLight = false;
        this.syncWifi = true;
        this.syncNet = false;
        this.priceWarn = true;
        this.recordWarn = true;
    }

    /**
     * Copies all eight fields from oil; null leaves this object unchanged, and returning this
     * allows chaining.
     */
    public UVS_OIL setData(UVS_OIL oil)
    {
        if (oil != null)
        {
            this.gasType = oil.gasType;
            this.price = oil.price;
            this.fill = oil.fill;
            this.warnLight = oil.warnLight;
            this.syncWifi = oil.syncWifi;
            this.syncNet = oil.syncNet;
            this.priceWarn = oil.priceWarn;
            this.recordWarn = oil.recordWarn;
        }
        return this;
    }

    @Override
    public boolean equals(Object object)
    {
        if (object instanceof UVS_OIL)
        {
            UVS_OIL obj = (UVS_OIL) object;

            if (obj.gasType != this.gasType) return false;
            if (obj.price != this.price) return false;
            if (obj.fill != this.fill) return false;
            if (obj.warnLight != this.warnLight) return false;
            if (obj.syncWifi != this.syncWifi) return false;
            if (obj.syncNet != this.syncNet) return false;
            if (obj.priceWarn != this.priceWarn) return false;
            if (obj.recordWarn != this.recordWarn) return false;

            return true;
        }
        return false;
    }

    // ---------------------------------------------------------------------------------------------

    @Override
    protected void _fromJson(JSONObject json)
    {
        super._fromJson(json);

        // Each reader is given the field's current value as its last argument, so a fresh object
        // starts from the constructor defaults.
        this.gasType = getInt(json, "T", this.gasType);
        this.price = getFloat(json, "P", this.price);
        this.fill = getState(json, "F", this.fill);
        this.warnLight = getState(json, "WL", this.warnLight);
        this.syncWifi = getState(json, "SW", this.syncWifi);
        this.syncNet = getState(json, "SN", this.syncNet);
        this.priceWarn = getState(json, "PW", this.priceWarn);
        this.recordWarn = getState(json, "RW", this.recordWarn);
    }

    @Override
    protected void _toJson(JSONObject json)
    {
        super._toJson(json);

        try
        {
            // The default arguments mirror the constructor: grade -1, price 0, and the flag values
            // set there.
            putInt(json, "T", this.gasType, -1);
            put(json, "P", this.price, 0);
            putState(json, "F", this.fill, false);
            putState(json, "WL", this.warnLight, false);
            putState(json, "SW", this.syncWifi, true);
            putState(json, "SN", this.syncNet, false);
            putState(json, "PW", this.priceWarn, true);
            putState(json, "RW", this.recordWarn, true);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    // ---------------------------------------------------------------------------------------------

    static UVS_OIL fromUserSetting(US_COMMON_JSON ucj)
    {
        // Null input gives null; otherwise the oil part comes from the legacy common settings
        // object.
        if (ucj == null) return null;
        return ucj.getUvsOil();
    }

    public static UVS_OIL getUvsOil(Context context, USER_VEHICLE uvBean)
    {
        // A null bean or a UV_ID of 0 gives null before UVS is consulted.
        if (uvBean == null || uvBean.getUV_ID() == 0) return null;

        UVS uvs = UVS.getUvs(context, uvBean);
        return uvs.getUvsOil();
    }

    @Override
    protected void fillUploadData(UVS uvs)
    {
        super.fillUploadData(uvs);

        // Registers this object as the oil part of the UVS for upload.
        uvs.setUvsOil(this);
    }
}
