/*
 * Binds a HUD device to a vehicle. It posts the user id, vehicle id and device code to the bind
 * service and parses the reply as a DEVICE. It then attaches the device to the given vehicle and
 * to the matching vehicle in the logged-in user's list. No parsed device gives null.
 */
package com.prirevan.gooddriver_connect.task;

import com.prirevan.gooddriver.controler.BaseControler;
import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.model.bean.DEVICE;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.task.web.BaseNodeJsTask;

import org.json.JSONObject;

public class DeviceBindHUDTask extends BaseNodeJsTask {
    private USER_VEHICLE mVehicle = null;
    private String D_MARK_CODE = null;

    public DeviceBindHUDTask(USER_VEHICLE v, String code) {
        super("DeviceServices/BindHudDevice");
        mVehicle = v;
        D_MARK_CODE = code;
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("A_USE_ID", mVehicle.getU_ID());
        jsonObject.put("UV_ID", mVehicle.getUV_ID());
        jsonObject.put("D_MARK_CODE", D_MARK_CODE);

        String postData = postData(jsonObject.toString());
        DEVICE d = BaseControler.getObject(postData, DEVICE.class);

        if (d == null) return null;

        mVehicle.setHUD(d);
        // The loop variable shadows the field, so this.mVehicle is the vehicle passed in. Matching
        // by UV_ID updates the copy held by the current user even when it is a different object.
        for (USER_VEHICLE mVehicle : UserControler.getUser().getUSER_VEHICLEs()) {
            if (mVehicle.getUV_ID() == this.mVehicle.getUV_ID()) {
                mVehicle.setHUD(d);
                break;
            }
        }

        setParseResult(d);
        return TaskResult.SUCCEED;
    }
}
