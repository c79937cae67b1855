/*
 * Holds one vehicle's two sync switches, car data (on by default) and phone motion sensor (off by
 * default), and maps them to JSON keys SA and SM on top of the base class's JSON handling. An
 * instance is obtained from the per-vehicle UVS container or from the older US_SYNC_JSON, and
 * fillUploadData puts it back into a UVS for upload.
 */
package com.prirevan.gooddriver.model.json.setting.vehicle;

import android.content.Context;

import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.model.json.setting.old.US_SYNC_JSON;

import org.json.JSONException;
import org.json.JSONObject;

public class UVS_SYNC extends BaseUVSData
{
    /**
     * 汽车数据
     */
    private boolean syncAuto;

    public boolean isSyncAuto()
    {
        return syncAuto;
    }

    public void setSyncAuto(boolean syncAuto)
    {
        this.syncAuto = syncAuto;
    }

    /**
     * 手机传感器
     */
    private boolean syncMpu;

    public boolean isSyncMPU()
    {
        return syncMpu;
    }

    public void setSyncMPU(boolean syncMpu)
    {
        this.syncMpu = syncMpu;
    }

    public UVS_SYNC()
    {
        this.syncAuto = true;

        this.syncMpu = false;
    }

    /**
     * Copies both flags from sync unless it is null; returns this for chaining.
     */
    public UVS_SYNC setData(UVS_SYNC sync)
    {
        if (sync != null)
        {
            this.syncAuto = sync.syncAuto;
            this.syncMpu = sync.syncMpu;
        }
        return this;
    }

    @Override
    public boolean equals(Object object)
    {
        if (object instanceof UVS_SYNC)
        {
            UVS_SYNC obj = (UVS_SYNC) object;

            if (obj.syncAuto != this.syncAuto) return false;
            if (obj.syncMpu != this.syncMpu) return false;

            return true;
        }
        return false;
    }

    // ---------------------------------------------------------------------------------------------

    @Override
    protected void _fromJson(JSONObject json)
    {
        super._fromJson(json);

        // Each read is given the flag's current value as its last argument, the constructor
        // default on a fresh object.
        this.syncAuto = getState(json, "SA", this.syncAuto);
        this.syncMpu = getState(json, "SM", this.syncMpu);
    }

    @Override
    protected void _toJson(JSONObject json)
    {
        super._toJson(json);

        try
        {
            // The default arguments match the constructor: true for car data, false for the
            // sensor.
            putState(json, "SA", this.syncAuto, true);
            putState(json, "SM", this.syncMpu, false);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    // ---------------------------------------------------------------------------------------------

    static UVS_SYNC fromUserSetting(US_SYNC_JSON uus)
    {
        if (uus == null) return null;
        return uus.getUvsSync();
    }

    public static UVS_SYNC getUvsSync(Context context, USER_VEHICLE uvBean)
    {
        // A null bean or a UV_ID of 0 gives null without calling UVS.getUvs.
        if (uvBean == null || uvBean.getUV_ID() == 0) return null;

        UVS uvs = UVS.getUvs(context, uvBean);
        return uvs.getUvsSync();
    }

    @Override
    protected void fillUploadData(UVS uvs)
    {
        super.fillUploadData(uvs);

        uvs.setUvsSync(this);
    }
}
