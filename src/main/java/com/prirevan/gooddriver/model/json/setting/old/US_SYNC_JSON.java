/*
 * Carries two sync flags, auto sync (on by default) and auto upload (off by default), between a
 * JSON object and a UVS_SYNC. Reads pass the current value as the fallback, and getUvsSync copies
 * both flags into a new instance.
 */
package com.prirevan.gooddriver.model.json.setting.old;

import com.prirevan.gooddriver.model.BaseJson;
import com.prirevan.gooddriver.model.json.setting.vehicle.UVS_SYNC;

import org.json.JSONException;
import org.json.JSONObject;

public class US_SYNC_JSON extends BaseJson {

    private boolean US_SYNC_AUTO = true; //	是否自动同步，默认开启，默认值1
    private boolean US_SYNC_MPU = false; // 是否自动上传,默认不开启，默认值0

    @Override
    protected void fromJson(JSONObject jsonObject) {
        this.US_SYNC_AUTO = getBoolean(jsonObject, "US_SYNC_AUTO", US_SYNC_AUTO);
        this.US_SYNC_MPU = getBoolean(jsonObject, "US_SYNC_MPU", US_SYNC_MPU);
    }

    @Override
    protected void toJson(JSONObject jsonObject) {
        // A JSONException is printed and not rethrown, so the caller keeps whatever keys were put
        // before it.
        try {
            jsonObject.put("US_SYNC_AUTO", US_SYNC_AUTO);
            jsonObject.put("US_SYNC_MPU", US_SYNC_MPU);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public UVS_SYNC getUvsSync() {
        UVS_SYNC uvsSync = new UVS_SYNC();
        uvsSync.setSyncAuto(this.US_SYNC_AUTO);
        uvsSync.setSyncMPU(this.US_SYNC_MPU);
        return uvsSync;
    }
}
