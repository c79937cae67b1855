/*
 * Unbinds a device by posting only the user id and device code, with no vehicle id. On a true
 * reply it clears the device from the vehicle found by the passed vehicle's UV_ID, reloads that
 * vehicle's firmware version and saves the current user. A reply that is not true gives null.
 */
package com.prirevan.gooddriver_connect.task;

import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.controler.VehicleControler;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.task.web.BaseNodeJsTask;
import com.prirevan.gooddriver.task.web.extra.AbsWebResponseResult;
import com.prirevan.gooddriver.task.web.firmware.VehicleFirmwareVersionLoadTask;

import org.json.JSONObject;

/**
 * 解绑定
 * <p>
 * <br><br>输入：<br>A_USE_ID:解绑定用户ID;D_MARK_CODE:[string]:设备二维码
 * <br><br>输出：
 */
public class DeviceUnbindTask extends BaseNodeJsTask {
    private USER_VEHICLE mVehicle = null;
    private String mCode = null;

    public DeviceUnbindTask(USER_VEHICLE vehicle, String code) {
        super("UserServices/UnBindingDevice");
        mVehicle = vehicle;
        mCode = code;
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("A_USE_ID", mVehicle.getU_ID());
        jsonObject.put("D_MARK_CODE", mCode);

        if (AbsWebResponseResult.isTrue(postData(jsonObject.toString()))) {
            USER_VEHICLE v = VehicleControler.getVehicleById(mVehicle.getUV_ID());
            // The firmware reload runs only when the vehicle is found; the user is saved and
            // SUCCEED returned either way.
            if (v != null) {
                v.setDEVICE(null);
                new VehicleFirmwareVersionLoadTask(v).doTaskSync(); // 更新设备信息
            }
            UserControler.updateUser(UserControler.getUser());
            return TaskResult.SUCCEED;
        }
        return null;
    }
}
