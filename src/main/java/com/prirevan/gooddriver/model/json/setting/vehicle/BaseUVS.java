package com.prirevan.gooddriver.model.json.setting.vehicle;

import com.prirevan.gooddriver.model.BaseJson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the per-vehicle settings. Subclasses read and write in _fromJson and _toJson; the put
 * helpers leave out a value equal to its default, so the stored JSON holds only what was changed.
 */
public abstract class BaseUVS extends BaseJson
{
    @Override
    protected final void fromJson(JSONObject json)
    {
        _fromJson(json);
    }

    @Override
    protected final void toJson(JSONObject json)
    {
        _toJson(json);
    }

    protected void _fromJson(JSONObject json)
    {
    }

    protected void _toJson(JSONObject json)
    {
    }

    // ---------------------------------------------------------------------------------------------

    /**
     * A null value writes nothing.
     */
    protected static void put(JSONObject json, String key, String value) throws JSONException
    {
        if (value != null) json.put(key, value);
    }

    protected static void put(JSONObject json, String key, boolean value, boolean defaultValue) throws JSONException
    {
        if (value != defaultValue) json.put(key, value);
    }

    protected static void put(JSONObject json, String key, float value, float defaultValue) throws JSONException
    {
        if (value != defaultValue) json.put(key, (double) value);
    }

    protected static void putInt(JSONObject json, String key, int value, int defaultValue) throws JSONException
    {
        if (value != defaultValue) json.put(key, value);
    }
}
