/*
 * Holds three device strings together with two ids and maps them to and from JSON under keys equal
 * to the field names; fromJson and toJson list the same five keys, and the class offers only
 * getters.
 */
package com.prirevan.gooddriver.task.model;

import com.prirevan.gooddriver.model.BaseJson;

import org.json.JSONException;
import org.json.JSONObject;

public class UserHudClient extends BaseJson
{
    private int UV_ID;
    private int U_ID;
    private String UID_PRODUCT_KEY;
    private String UID_DEVICE_NAME;
    private String UID_DEVICE_SECRET;

    @Override
    protected void fromJson(JSONObject json)
    {
        this.UID_DEVICE_NAME = getString(json, "UID_DEVICE_NAME");
        this.UID_PRODUCT_KEY = getString(json, "UID_PRODUCT_KEY");
        this.UID_DEVICE_SECRET = getString(json, "UID_DEVICE_SECRET");
        this.UV_ID = getInt(json, "UV_ID", 0);
        this.U_ID = getInt(json, "U_ID", 0);
    }

    @Override
    protected void toJson(JSONObject json)
    {
        try {
            json.put("UID_DEVICE_NAME", UID_DEVICE_NAME);
            json.put("UID_PRODUCT_KEY", UID_PRODUCT_KEY);
            json.put("UID_DEVICE_SECRET", UID_DEVICE_SECRET);
            // Unlike UserAuth and UserCjLogin, the ids are written even when 0, and each read
            // above passes a fixed 0 as the default.
            json.put("UV_ID", UV_ID);
            json.put("U_ID", U_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getUID_DEVICE_NAME() {
        return UID_DEVICE_NAME;
    }

    public String getUID_PRODUCT_KEY() {
        return UID_PRODUCT_KEY;
    }

    public String getUID_DEVICE_SECRET() {
        return UID_DEVICE_SECRET;
    }

    public int getUV_ID() {
        return UV_ID;
    }

    public int getU_ID() {
        return U_ID;
    }
}
