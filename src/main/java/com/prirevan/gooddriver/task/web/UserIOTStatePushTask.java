/*
 * Posts a vehicle's driving status as JSON: the vehicle's user id, its vehicle id, and the state
 * given at construction. The task returns SUCCEED only when AbsWebResponseResult.isTrue accepts
 * the reply, otherwise null, so callers must treat null as failure.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.task.web.extra.AbsWebResponseResult;

import org.json.JSONObject;

/**
 * 推送行驶状态
 */
public class UserIOTStatePushTask extends BaseNodeJsTask {

    private USER_VEHICLE mVehicle = null;
    private int mState;

    public UserIOTStatePushTask(USER_VEHICLE vehicle, int state) {
        super("UserServices/setDrivingStatus");
        mVehicle = vehicle;
        mState = state;
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception {
        JSONObject json = new JSONObject();
        json.put("U_ID", mVehicle.getU_ID());
        json.put("UV_ID", mVehicle.getUV_ID());
        json.put("UID_STATE", mState);
        return AbsWebResponseResult.isTrue(postData(json.toString())) ? TaskResult.SUCCEED : null;
    }
}
