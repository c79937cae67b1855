/*
 * Maps a command's settings to and from a JSON object through the inherited setters and getters,
 * using the keys VDC_WAIT_MS, VDC_PROTOCOL, DDC_CODE, DICT_DATA_COMMAND, VDC_RETRY and VDC_FLAG.
 * Reading and writing use the same key names, so an object this class writes can be read back by
 * it.
 */
package com.prirevan.gooddriver.obd.can;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class VEHICLE_DATA_COMMAND extends CONFIG_DATA_COMMAND {

    /**
     * Each key has its own try block, so a missing or mistyped key leaves that field unchanged and
     * the keys after it are still read.
     */
    @Override
    void _fromJson(JSONObject jsonObject) {
        try {
            setVDC_WAIT_MS(jsonObject.getInt("VDC_WAIT_MS"));
        } catch (JSONException e) {
        }
        try {
            setVDC_PROTOCOL(filterNull(jsonObject, "VDC_PROTOCOL"));
        } catch (JSONException e) {
        }

        try {
            setDDC_CODE(filterNull(jsonObject, "DDC_CODE"));
        } catch (JSONException e) {
        }

        try {
            // The nested object is parsed by a new DICT_DATA_COMMAND instance and stored whole.
            JSONObject dictObject = jsonObject.getJSONObject("DICT_DATA_COMMAND");
            setDICT_DATA_COMMAND((DICT_DATA_COMMAND) new DICT_DATA_COMMAND().parseJson(dictObject));
        } catch (JSONException e) {
        }

        try {
            setVDC_RETRY(jsonObject.getInt("VDC_RETRY"));
        } catch (JSONException e) {
        }

        try {
            setVDC_FLAG(jsonObject.getInt("VDC_FLAG"));
        } catch (JSONException e) {
        }
    }

    @Override
    void _toJson(JSONObject jsonObject) {
        // All puts share one try, so a JSONException skips every key after it. Wait and retry are
        // written when zero or more, the flag only when above zero, and the rest only when
        // non-null.
        try {
            if (getVDC_WAIT_MS() >= 0)
                jsonObject.put("VDC_WAIT_MS", getVDC_WAIT_MS());
            if (getVDC_PROTOCOL() != null)
                jsonObject.put("VDC_PROTOCOL", getVDC_PROTOCOL());
            if (getDDC_CODE() != null)
                jsonObject.put("DDC_CODE", getDDC_CODE());
            if (getDICT_DATA_COMMAND() != null)
                jsonObject.put("DICT_DATA_COMMAND", getDICT_DATA_COMMAND().toJsonObject());
            if (getVDC_RETRY() >= 0)
                jsonObject.put("VDC_RETRY", getVDC_RETRY());
            if (getVDC_FLAG() > 0)
                jsonObject.put("VDC_FLAG", getVDC_FLAG());
        } catch (JSONException e) {
        }
    }
}
