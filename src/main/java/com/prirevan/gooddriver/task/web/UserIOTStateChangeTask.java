/*
 * Asks the UT service to set a vehicle's IoT device to the given state. The device name, looked up
 * by vehicle id, and the state both go in the URL path. The task returns SUCCEED when
 * AbsWebResponseResult.isTrue accepts the reply, otherwise null.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.task.model.UserIOTData;
import com.prirevan.gooddriver.task.web.extra.AbsWebResponseResult;

/**
 * UT设备状态改变
 */
public class UserIOTStateChangeTask extends BaseRestTask_UT {

    public UserIOTStateChangeTask(USER_VEHICLE vehicle, int state) {
        super("DeviceService/SetDeviceState/" + UserIOTData.getDeviceName(vehicle.getUV_ID()) + "/" + state);
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception {
        return AbsWebResponseResult.isTrue(getData()) ? TaskResult.SUCCEED : null;
    }
}
