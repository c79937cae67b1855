/*
 * Posts one driving event as its own JSON. The task returns SUCCEED only when
 * AbsWebResponseResult.isTrue accepts the reply, otherwise null.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.task.model.UserVehicleDrivingEvent;
import com.prirevan.gooddriver.task.web.extra.AbsWebResponseResult;

/**
 * 添加一条驾驶事件
 */
public class UserVehicleDrivingEventAddTask extends BaseNodeJsTask {

    private UserVehicleDrivingEvent mEvent;

    public UserVehicleDrivingEventAddTask(UserVehicleDrivingEvent event) {
        super("UserServices/AddDrivingEvent");
        mEvent = event;
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception {
        String data = postData(mEvent.toJson());
        return AbsWebResponseResult.isTrue(data) ? TaskResult.SUCCEED : null;
    }

}
