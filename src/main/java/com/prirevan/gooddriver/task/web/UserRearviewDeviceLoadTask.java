/*
 * Loads the custom rearview device bound to one vehicle and mirrors the server's answer into
 * CommonConfig. A parsed device is saved and becomes the parse result. A no-record error means the
 * vehicle has none, so the saved device for that vehicle is cleared and the task still succeeds.
 * Other web errors are rethrown. A null reply or a failed parse returns null.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.MainApp;
import com.prirevan.gooddriver.config.CommonConfig;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.task.model.UserRearviewDevice;
import com.prirevan.gooddriver.task.web.extra.WebResponseException;

public class UserRearviewDeviceLoadTask extends BaseNodeJsTask {

    private int UV_ID;

    public UserRearviewDeviceLoadTask(USER_VEHICLE vehicle) {
        super("UserServices/GetRearviewDevice/" + vehicle.getU_ID() + "/" + vehicle.getUV_ID());
        // Kept in a field because the clear path in the catch needs the vehicle id after the URL
        // has been built.
        UV_ID = vehicle.getUV_ID();
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception {
        try {
            String data = getData();
            if (data != null) {
                UserRearviewDevice device = (UserRearviewDevice) new UserRearviewDevice().parseJson(data);
                if (device != null) {
                    CommonConfig.setUserRearviewDevice(MainApp.mApp, device);
                    setParseResult(device);
                    return TaskResult.SUCCEED;
                }
            }
            return null;
        } catch (WebResponseException e) {
            if (e.getError().isNoRecord()) {
                CommonConfig.clearUserRearviewDevice(MainApp.mApp, UV_ID);
                return TaskResult.SUCCEED;
            } else throw e;
        }
    }
}
