/*
 * Reads a vehicle detection reply. The raw UV_DETECTION_RESULT string is kept and only parsed into
 * VEHICLE_SYSTEM_DETECT items when getDetailResult is called. The VEHICLE_ROUTE_TROUBLE entry is
 * parsed once, inside fromJson.
 */
package com.prirevan.gooddriver.model.json.check;

import com.prirevan.gooddriver.controler.BaseControler;
import com.prirevan.gooddriver.model.bean.VEHICLE_ROUTE_TROUBLE;
import com.prirevan.gooddriver.model.bean.VEHICLE_SYSTEM_DETECT;
import com.prirevan.gooddriver.task.model.BaseJsonResult;

import java.util.List;

import org.json.JSONObject;

public class VEHICLE_DETECT_RESULT extends BaseJsonResult {
    private String UV_DETECTION_RESULT = null;

    public List<VEHICLE_SYSTEM_DETECT> getDetailResult() {
        // The string is parsed again on every call, so callers that need the list more than once
        // should keep the result.
        return BaseControler.getList(getDetailResultString(), VEHICLE_SYSTEM_DETECT.class);
    }

    public String getDetailResultString() {
        return UV_DETECTION_RESULT;
    }

    private VEHICLE_ROUTE_TROUBLE mTroubleCode = null;

    public VEHICLE_ROUTE_TROUBLE getVEHICLE_ROUTE_TROUBLE() {
        return mTroubleCode;
    }

    @Override
    protected void fromJson(JSONObject jsonObject) {
        UV_DETECTION_RESULT = getString(jsonObject, "UV_DETECTION_RESULT");
        // 线路故障码
        mTroubleCode = BaseControler.getObject(getString(jsonObject, "VEHICLE_ROUTE_TROUBLE"), VEHICLE_ROUTE_TROUBLE.class);
    }
}
