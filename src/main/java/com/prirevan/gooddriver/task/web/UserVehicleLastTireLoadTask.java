/*
 * Fetches the last tire model recorded for a vehicle and stores the raw reply string on it. The
 * passed vehicle is updated first. If a user is logged in and VehicleControler finds a vehicle
 * with the same id, that vehicle is updated too and the user is saved through
 * UserControler.updateUser. A no-record error counts as success. Other web errors and a null reply
 * return null.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.controler.VehicleControler;
import com.prirevan.gooddriver.model.bean.USER;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.task.web.extra.WebResponseException;

/**
 * 获取上一次的轮胎型号
 */
public class UserVehicleLastTireLoadTask extends BaseNodeJsTask {

    private USER_VEHICLE mVehicle;

    public UserVehicleLastTireLoadTask(USER_VEHICLE vehicle) {
        super("OBDServices/GetUserVehicleLastTire/" + vehicle.getU_ID() + "/" + vehicle.getUV_ID());
        mVehicle = vehicle;
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception {
        try {
            String data = getData();
            if (data != null) {
                // The reply string is used as-is, with no JSON parsing.
                mVehicle.setUV_LAST_TIRE(data);
                USER mUser = UserControler.getUser();
                if (mUser != null) {
                    USER_VEHICLE mUserVehicle = VehicleControler.getVehicleById(mVehicle.getUV_ID());
                    if (mUserVehicle != null) {
                        mUserVehicle.setUV_LAST_TIRE(data);
                        // Saving runs only when both the user and a matching vehicle are found;
                        // otherwise only the passed vehicle changes.
                        UserControler.updateUser(mUser);
                    }
                }
                setParseResult(data);
                return TaskResult.SUCCEED;
            }
        } catch (WebResponseException e) {
            if (e.getError().isNoRecord()) {
                return TaskResult.SUCCEED;
            }
        }
        return null;
    }
}
