package com.prirevan.gooddriver.model.json.setting.vehicle;

import android.content.Context;

import com.prirevan.gooddriver.model.bean.USER_VEHICLE;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of one section of the vehicle settings (UVS). A switch is stored as 1 or 0 under a short
 * key, and only when it differs from its default. upload puts the section into a fresh UVS of the
 * vehicle and hands it to UVS.uploadChanged, which merges, stores and sends it.
 */
public abstract class BaseUVSData extends BaseUVS
{
    @Override
    protected void _fromJson(JSONObject json)
    {
        super._fromJson(json);
    }

    @Override
    protected void _toJson(JSONObject json)
    {
        super._toJson(json);
    }

    /**
     * Reads a switch written by putState; true/false is accepted as well. A missing key returns
     * defaultValue.
     */
    protected static boolean getState(JSONObject json, String key, boolean defaultValue)
    {
        return getBoolean(json, key, defaultValue);
    }

    protected static void putState(JSONObject json, String key, boolean state, boolean defaultValue) throws JSONException
    {
        if (state != defaultValue) json.put(key, state ? 1 : 0);
    }

    /**
     * Null-safe equality: two nulls are equal, a null and a non-null are not.
     */
    public static boolean equals(Object o1, Object o2)
    {
        if (o1 == o2) return true;
        if (o1 == null || o2 == null) return false;
        return o1.equals(o2);
    }

    // ---------------------------------------------------------------------------------------------

    /**
     * 填充上传数据
     */
    protected void fillUploadData(UVS uvs)
    {
    }

    /**
     * 上传（修改本地并提交到服务器）. Returns false when there is no vehicle or nothing changed.
     */
    public boolean upload(Context context, USER_VEHICLE uv)
    {
        if (uv == null || uv.getUV_ID() == 0) return false;
        UVS uvs = new UVS();
        uvs.setU_ID(uv.getU_ID());
        uvs.setUV_ID(uv.getUV_ID());
        fillUploadData(uvs);
        return uvs.uploadChanged(context, uv);
    }
}
