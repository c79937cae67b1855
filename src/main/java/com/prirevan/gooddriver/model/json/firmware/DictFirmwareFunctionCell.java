/*
 * Carries one sub-option of a firmware function: the parent DFF_ID and name, plus its own DFFC_ID
 * and name. These four fields are read from and written to JSON under the same keys. The DFFC_ID_*
 * constants name the known sub-option ids for the window and mirror options.
 */
package com.prirevan.gooddriver.model.json.firmware;

import com.prirevan.gooddriver.model.BaseJson;

import org.json.JSONException;
import org.json.JSONObject;

public class DictFirmwareFunctionCell extends BaseJson {
    public static final int DFFC_ID_WINDOW_UP_WHILE_LOCK = 1; // 锁车时升窗
    public static final int DFFC_ID_WINDOW_DOWN_WHILE_UNLOCK = 2; // 解锁时降窗
    public static final int DFFC_ID_WINDOW_UP_WHILE_FIRE_OFF = 3; // 熄火自动升窗
    public static final int DFFC_ID_CLOSE_REARVIEW_WHILE_LOCK = 4; // 锁车时关闭后视镜

    private int DFF_ID;
    private String DFF_NAME;
    private int DFFC_ID;
    private String DFFC_NAME;

    @Override
    protected void fromJson(JSONObject jsonObject) {
        // Both ids pass their current value as the fallback to getInt, while the names are always
        // replaced by what getString returns.
        DFF_ID = getInt(jsonObject, "DFF_ID", DFF_ID);
        DFF_NAME = getString(jsonObject, "DFF_NAME");
        DFFC_ID = getInt(jsonObject, "DFFC_ID", DFFC_ID);
        DFFC_NAME = getString(jsonObject, "DFFC_NAME");
    }

    @Override
    protected void toJson(JSONObject jsonObject) {
        try {
            jsonObject.put("DFF_ID", DFF_ID);
            jsonObject.put("DFF_NAME", DFF_NAME);
            jsonObject.put("DFFC_ID", DFFC_ID);
            jsonObject.put("DFFC_NAME", DFFC_NAME);
        } catch (JSONException e) {
            // A JSONException is only printed, so jsonObject may hold only the keys put before it.
            e.printStackTrace();
        }
    }

    public int getDFFC_ID() {
        return DFFC_ID;
    }

    public void setDFFC_ID(int dffcId) {
        DFFC_ID = dffcId;
    }

    public String getDFFC_NAME() {
        return DFFC_NAME;
    }

    public void setDFFC_NAME(String dffcName) {
        DFFC_NAME = dffcName;
    }

    public int getDFF_ID() {
        return DFF_ID;
    }

    public void setDFF_ID(int dffId) {
        DFF_ID = dffId;
    }

    public String getDFF_NAME() {
        return DFF_NAME;
    }

    public void setDFF_NAME(String dffName) {
        DFF_NAME = dffName;
    }

}
