/*
 * Describes one HUD firmware entry read from and written to JSON: ids, type, target and current
 * name and code, download URL, info and time added. getFile maps the entry's URL to a local .bin
 * file in the temp folder. That gives each distinct URL its own stable file name.
 */
package com.prirevan.gooddriver.model.json.firmware;

import com.prirevan.gooddriver.MainApp;
import com.prirevan.gooddriver.model.BaseJson;
import com.prirevan.gooddriver.util.MD5Utils;
import com.prirevan.gooddriver.util.PathUtils;

import java.io.File;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class FirmwareHudConfig extends BaseJson {
    private int FHC_ID;
    private int P_ID;
    private int FHC_TYPE;
    private String FHC_NAME;
    private int FHC_CODE;
    private String FHC_CURRENT_NAME;
    private int FHC_CURRENT_CODE;
    private String FHC_URL;
    private String FHC_INFO;
    private Date FHC_ADD_TIME;

    @Override
    protected void fromJson(JSONObject jsonObject) {
        // Every int field falls back to 0 here, not to its current value, so fromJson resets ints
        // that getInt cannot read.
        FHC_ID = getInt(jsonObject, "FHC_ID", 0);
        P_ID = getInt(jsonObject, "P_ID", 0);
        FHC_TYPE = getInt(jsonObject, "FHC_TYPE", 0);
        FHC_NAME = getString(jsonObject, "FHC_NAME");
        FHC_CODE = getInt(jsonObject, "FHC_CODE", 0);
        FHC_CURRENT_NAME = getString(jsonObject, "FHC_CURRENT_NAME");
        FHC_CURRENT_CODE = getInt(jsonObject, "FHC_CURRENT_CODE", 0);
        FHC_URL = getString(jsonObject, "FHC_URL");
        FHC_INFO = getString(jsonObject, "FHC_INFO");
        FHC_ADD_TIME = getTime(jsonObject, "FHC_ADD_TIME");
    }

    @Override
    protected void toJson(JSONObject jsonObject) {
        try {
            // FHC_ID is written only when positive, so an entry with the default 0 has no FHC_ID
            // key. All other fields are always written.
            if (FHC_ID > 0) jsonObject.put("FHC_ID", FHC_ID);
            jsonObject.put("P_ID", P_ID);
            jsonObject.put("FHC_TYPE", FHC_TYPE);
            jsonObject.put("FHC_NAME", FHC_NAME);
            jsonObject.put("FHC_CODE", FHC_CODE);
            jsonObject.put("FHC_CURRENT_NAME", FHC_CURRENT_NAME);
            jsonObject.put("FHC_CURRENT_CODE", FHC_CURRENT_CODE);
            jsonObject.put("FHC_URL", FHC_URL);
            jsonObject.put("FHC_INFO", FHC_INFO);
            putTime(jsonObject, "FHC_ADD_TIME", FHC_ADD_TIME);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getFHC_ID() {
        return FHC_ID;
    }

    public int getP_ID() {
        return P_ID;
    }

    public int getFHC_TYPE() {
        return FHC_TYPE;
    }

    public String getFHC_NAME() {
        return FHC_NAME;
    }

    public int getFHC_CODE() {
        return FHC_CODE;
    }

    public String getFHC_CURRENT_NAME() {
        return FHC_CURRENT_NAME;
    }

    public int getFHC_CURRENT_CODE() {
        return FHC_CURRENT_CODE;
    }

    public String getFHC_URL() {
        return FHC_URL;
    }

    public String getFHC_INFO() {
        return FHC_INFO;
    }

    public Date getFHC_ADD_TIME() {
        return FHC_ADD_TIME;
    }

    /**
     * Builds the path from the MD5 of FHC_URL plus ".bin", so the same URL always gives the same
     * file. Returns null when the URL is null. The file itself is not created or checked.
     */
    public File getFile() {
        if (getFHC_URL() == null) return null;
        File directory = new File(PathUtils.getTempTempPath(MainApp.mApp));
        // The temp folder is created when missing, so callers can write straight to the returned
        // file.
        if (!directory.exists()) directory.mkdirs();
        return new File(directory, MD5Utils.MD5(getFHC_URL()) + ".bin");
    }
}
