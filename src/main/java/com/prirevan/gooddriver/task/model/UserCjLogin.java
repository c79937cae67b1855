/*
 * Holds a status code, a QR code string, two ids and three optional user strings, and converts
 * them to and from JSON. setOld chooses which key names fromJson reads for the status and code,
 * while toJson always writes the UVML_ names.
 */
package com.prirevan.gooddriver.task.model;

import com.prirevan.gooddriver.model.BaseJson;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCjLogin extends BaseJson
{
    public static final int STATE_INIT = 0x0001;
    public static final int STATE_SCAN_SUCCEED = 0x0002;
    public static final int STATE_ENSURE_LOGIN = 0x0003;
    public static final int STATE_CANCEL_LOGIN = 0x0004;
    public static final int STATE_LOGIN = 0x0005;
    public static final int STATE_LOGOUT = 0x0006;

    private int UVML_STATUS;
    private String UVML_QR_CODE;
    private int U_ID;
    private int UV_ID;
    private String U_NICKNAME;
    private String U_USERAVATAR;
    private String U_ACCESS_TOKEN;

    private boolean isOld = false;

    /**
     * Must be called before parsing to take effect, since fromJson reads isOld; it returns this so
     * it can be chained.
     */
    public UserCjLogin setOld(boolean isOld)
    {
        this.isOld = isOld;
        return this;
    }

    @Override
    protected void fromJson(JSONObject json)
    {
        // With isOld set, status and code come from UCL_STATUS and UCL_QR_CODE; the remaining keys
        // are the same in both forms.
        if (isOld) {
            UVML_STATUS = getInt(json, "UCL_STATUS", UVML_STATUS);
            UVML_QR_CODE = getString(json, "UCL_QR_CODE");
        } else {
            UVML_STATUS = getInt(json, "UVML_STATUS", UVML_STATUS);
            UVML_QR_CODE = getString(json, "UVML_QR_CODE");
        }
        U_ID = getInt(json, "U_ID", U_ID);
        UV_ID = getInt(json, "UV_ID", UV_ID);
        U_NICKNAME = getString(json, "U_NICKNAME");
        U_USERAVATAR = getString(json, "U_USERAVATAR");
        U_ACCESS_TOKEN = getString(json, "U_ACCESS_TOKEN");
    }

    @Override
    protected void toJson(JSONObject json)
    {
        try {
            // Output always uses UVML_ keys, so JSON written from an old-form object must be read
            // back with isOld left false.
            json.put("UVML_STATUS", UVML_STATUS);
            json.put("UVML_QR_CODE", UVML_QR_CODE);
            // Ids of 0 or below and null strings are left out, so a fresh object yields only
            // UVML_STATUS, plus UVML_QR_CODE when it is not null.
            if (U_ID > 0) json.put("U_ID", U_ID);
            if (UV_ID > 0) json.put("UV_ID", UV_ID);
            if (U_NICKNAME != null) json.put("U_NICKNAME", U_NICKNAME);
            if (U_USERAVATAR != null) json.put("U_USERAVATAR", U_USERAVATAR);
            if (U_ACCESS_TOKEN != null) json.put("U_ACCESS_TOKEN", U_ACCESS_TOKEN);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getState()
    {
        return UVML_STATUS;
    }

    public int getU_ID() {
        return U_ID;
    }

    public int getUV_ID() {
        return UV_ID;
    }

    public String getU_NICKNAME() {
        return U_NICKNAME;
    }

    public String getU_USERAVATAR() {
        return U_USERAVATAR;
    }

    public String getU_ACCESS_TOKEN() {
        return U_ACCESS_TOKEN;
    }
}
