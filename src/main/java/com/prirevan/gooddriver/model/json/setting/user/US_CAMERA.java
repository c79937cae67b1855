/*
 * Holds eight on/off camera prompt choices and copies them to and from JSON through the parallel
 * KEYS array and values(), so the same index in both refers to the same field. fromUserSetting
 * reads the current user's stored JSON and falls back to the defaults, where every choice is on
 * except ROAD_SIGN.
 */
package com.prirevan.gooddriver.model.json.setting.user;

import com.prirevan.gooddriver.model.BaseJson;
import com.prirevan.gooddriver.model.bean.USER_SETTING;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Road camera prompts of the user (USER_SETTING.US_CAMERA_JSON). CAMERA switches all of them;
 * the others choose the kinds of camera announced.
 */
public class US_CAMERA extends BaseJson
{
    private boolean CAMERA = true;
    private boolean SPEED_LIMIT = true;
    private boolean SPEED_INTERVAL = true;
    private boolean SPEED_VARIABLE = true;
    private boolean MONITOR = true;
    private boolean CAPTURE = true;
    private boolean TRAFFIC_LIGHT = true;
    private boolean ROAD_SIGN = false;

    /**
     * This order must match values() and the assignments in fromJson; adding a setting means
     * editing all three together.
     */
    private static final String[] KEYS = {"CAMERA", "SPEED_LIMIT", "SPEED_INTERVAL", "SPEED_VARIABLE", "MONITOR",
            "CAPTURE", "TRAFFIC_LIGHT", "ROAD_SIGN"};

    public boolean getCAMERA()
    {
        return CAMERA;
    }

    public boolean getSPEED_LIMIT()
    {
        return SPEED_LIMIT;
    }

    public boolean getSPEED_INTERVAL()
    {
        return SPEED_INTERVAL;
    }

    public boolean getSPEED_VARIABLE()
    {
        return SPEED_VARIABLE;
    }

    public boolean getMONITOR()
    {
        return MONITOR;
    }

    public boolean getCAPTURE()
    {
        return CAPTURE;
    }

    public boolean getTRAFFIC_LIGHT()
    {
        return TRAFFIC_LIGHT;
    }

    public boolean getROAD_SIGN()
    {
        return ROAD_SIGN;
    }

    private boolean[] values()
    {
        // Each call returns a new array, a snapshot: writing to it changes no field until fromJson
        // copies the values back by position.
        return new boolean[]{CAMERA, SPEED_LIMIT, SPEED_INTERVAL, SPEED_VARIABLE, MONITOR, CAPTURE, TRAFFIC_LIGHT, ROAD_SIGN};
    }

    @Override
    protected void fromJson(JSONObject json)
    {
        boolean[] v = values();
        // Each key is read with the current value as the fallback argument, then the array is
        // copied back into the fields by index.
        for (int i = 0; i < KEYS.length; i++) v[i] = getBoolean(json, KEYS[i], v[i]);
        CAMERA = v[0];
        SPEED_LIMIT = v[1];
        SPEED_INTERVAL = v[2];
        SPEED_VARIABLE = v[3];
        MONITOR = v[4];
        CAPTURE = v[5];
        TRAFFIC_LIGHT = v[6];
        ROAD_SIGN = v[7];
    }

    @Override
    protected void toJson(JSONObject json)
    {
        try
        {
            boolean[] v = values();
            for (int i = 0; i < KEYS.length; i++) json.put(KEYS[i], v[i]);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Defaults when the user's setting holds no camera JSON.
     */
    public static US_CAMERA fromUserSetting()
    {
        String json = USER_SETTING.getUserSetting().getUS_CAMERA_JSON();
        // Both a null JSON string and a null result from parseJson lead to a default US_CAMERA.
        US_CAMERA camera = json == null ? null : (US_CAMERA) new US_CAMERA().parseJson(json);
        return camera == null ? new US_CAMERA() : camera;
    }
}
