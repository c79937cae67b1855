/*
 * Unbinds a HUD device. It posts the user id, vehicle id and device code, and on a true reply
 * clears the HUD on the vehicle found by id and saves the current user. Any other reply gives
 * null.
 */
package com.prirevan.gooddriver_connect.task;

import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.controler.VehicleControler;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.task.web.BaseNodeJsTask;
import com.prirevan.gooddriver.task.web.extra.AbsWebResponseResult;

import org.json.JSONObject;

public class DeviceUnbindHUDTask extends BaseNodeJsTask {
    private USER_VEHICLE mVehicle = null;
    private String mCode = null;

    public DeviceUnbindHUDTask(USER_VEHICLE vehicle, String code) {
        super("DeviceServices/UnBindHudDevice");
        mVehicle = vehicle;
        mCode = code;
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("A_USE_ID", mVehicle.getU_ID());
        jsonObject.put("UV_ID", mVehicle.getUV_ID());
        jsonObject.put("D_MARK_CODE", mCode);

        if (AbsWebResponseResult.isTrue(postData(jsonObject.toString()))) {
            // Looks up the vehicle by UV_ID instead of using the passed object, so the
            // controller's copy is the one cleared. If no vehicle is found, the user is still
            // saved and SUCCEED returned.
            USER_VEHICLE v = VehicleControler.getVehicleById(mVehicle.getUV_ID());
            if (v != null) v.setHUD(null);
            UserControler.updateUser(UserControler.getUser());
            return TaskResult.SUCCEED;
        }
        return null;
    }
}
