/*
 * Adds VDCT_WAIT_MS and VDCT_PROTOCOL to the parent's JSON mapping, as second keys for the same
 * wait and protocol fields.
 */
package com.prirevan.gooddriver.obd.can;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class VEHICLE_DATA_COMMAND_TEMP extends VEHICLE_DATA_COMMAND {

    @Override
    void _fromJson(JSONObject jsonObject) {
        // The parent's keys are read first, so when both the VDC_ and VDCT_ keys are present the
        // VDCT_ values win.
        super._fromJson(jsonObject);

        try {
            setVDC_WAIT_MS(jsonObject.getInt("VDCT_WAIT_MS"));
        } catch (JSONException e) {
        }

        try {
            setVDC_PROTOCOL(filterNull(jsonObject, "VDCT_PROTOCOL"));
        } catch (JSONException e) {
        }
    }

    @Override
    void _toJson(JSONObject jsonObject) {
        // The wait and protocol values end up written twice, under both key sets, with the same
        // conditions as the parent.
        super._toJson(jsonObject);
        try {
            if (getVDC_WAIT_MS() >= 0)
                jsonObject.put("VDCT_WAIT_MS", getVDC_WAIT_MS());
            if (getVDC_PROTOCOL() != null)
                jsonObject.put("VDCT_PROTOCOL", getVDC_PROTOCOL());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
