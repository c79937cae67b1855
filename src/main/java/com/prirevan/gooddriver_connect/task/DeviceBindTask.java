/*
 * Binds a device by its code to a vehicle. It posts the user, vehicle and code, parses the reply
 * as a DEVICE, and stores it on both the passed vehicle and the current user's matching vehicle.
 * It then saves the user, logs success and reloads the vehicle's firmware version. A missing
 * device gives null and skips every update.
 */
package com.prirevan.gooddriver_connect.task;

import com.prirevan.gooddriver.controler.BaseControler;
import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.model.bean.DEVICE;
import com.prirevan.gooddriver.model.bean.USER;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.task.web.BaseNodeJsTask;
import com.prirevan.gooddriver.task.web.firmware.VehicleFirmwareVersionLoadTask;
import com.prirevan.gooddriver.tool.LogHelper;

import org.json.JSONObject;

/**
 * 绑定设备
 * <p>
 * <br><br>输入：<br>A_USE_ID:[int]:绑定用户ID;UV_ID:[int]:绑定车辆ID;D_MARK_CODE:[string]:设备二维码
 * <br><br>输出：
 */
public class DeviceBindTask extends BaseNodeJsTask {
    private USER_VEHICLE mVehicle = null;
    private String D_MARK_CODE = null;

    public DeviceBindTask(USER_VEHICLE v, String code) {
        super("UserServices/BindingDevice");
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

        mVehicle.setDEVICE(d);
        USER user = UserControler.getUser();
        // The loop variable shadows the field; matching by UV_ID lets the user held by
        // UserControler get the device when the passed vehicle is a separate object.
        for (USER_VEHICLE mVehicle : user.getUSER_VEHICLEs()) {
            if (mVehicle.getUV_ID() == this.mVehicle.getUV_ID()) {
                mVehicle.setDEVICE(d);
                break;
            }
        }
        // Saved after the loop so the stored user includes the new device.
        UserControler.updateUser(user);

        setParseResult(d);

        LogHelper.write("设备绑定成功");

        // After the loop, mVehicle is the field again, which now carries the device. The reload
        // runs synchronously, so SUCCEED comes back only after it finishes.
        new VehicleFirmwareVersionLoadTask(mVehicle).doTaskSync();
        return TaskResult.SUCCEED;
    }
}
