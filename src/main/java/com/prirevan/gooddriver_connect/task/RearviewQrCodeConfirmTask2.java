/*
 * Confirms or cancels a mirror login started by QR code by posting the user, vehicle, code and
 * status 3 or 4. On a true reply to a confirm with type 0, it polls the rearview device state
 * until it reports online or the tries run out. It returns SUCCEED whether or not the device came
 * online, and null for a reply that is not true.
 */
package com.prirevan.gooddriver_connect.task;

import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.task.model.UserRearviewDevice;
import com.prirevan.gooddriver.task.web.BaseNodeJsTask;
import com.prirevan.gooddriver.task.web.UserRearviewDeviceLoadTask;
import com.prirevan.gooddriver.task.web.extra.AbsWebResponseResult;

import org.json.JSONObject;

/**
 * {
 * "U_ID":1,     //用户ID               （要登陆设备的用户Id）
 * "UV_ID":1,    //车辆ID               （要登陆设备的车辆Id）
 * "UVML_QR_CODE":"2894328942",   // 设备二维码
 * "UVML_STATUS":3  //3确定（完成登陆），4取消（登陆失败）
 * }
 */
public class RearviewQrCodeConfirmTask2 extends BaseNodeJsTask {
    /* 用户是否已经确定，SURE */
    private static final int UVML_STATUS_SURE = 3;
    /* 用户是否已经确定，CANCEL */
    private static final int UVML_STATUS_CANCEL = 4;

    private USER_VEHICLE mVehicle;
    private String code;
    private int status;

    /**
     * Zero by default; any other value set through setType skips the polling after a confirm.
     */
    private int type = 0;

    public RearviewQrCodeConfirmTask2(USER_VEHICLE v, String code, boolean isSure) {
        super("UserServices/confirmMirrorLogin");
        mVehicle = v;
        this.code = code;
        status = isSure ? UVML_STATUS_SURE : UVML_STATUS_CANCEL;
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public RearviewQrCodeConfirmTask2 setType(int type) {
        this.type = type;
        return this;
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("U_ID", mVehicle.getU_ID());
        jsonObject.put("UV_ID", mVehicle.getUV_ID());
        jsonObject.put("UVML_QR_CODE", code);
        jsonObject.put("UVML_STATUS", status);

        if (AbsWebResponseResult.isTrue(postData(jsonObject.toString()))) {
            if (status == UVML_STATUS_SURE && type == 0) {
                // One 500 ms wait before the first poll, then 20 tries each followed by 500 ms,
                // gives about 10.5 seconds of sleeping at most, plus request time.
                Thread.sleep(500);
                for (int i = 0; i < 20; i++) { // 最大10秒
                    UserRearviewDeviceLoadTask task = new UserRearviewDeviceLoadTask(mVehicle);
                    if (task.doTaskSync() == TaskResult.SUCCEED) {
                        UserRearviewDevice urd = (UserRearviewDevice) task.getParseResult();
                        // Only an online device ends the loop early; a failed load or a null
                        // result just waits and tries again.
                        if (urd != null && urd.isHebuOnLine()) // 登陆成功
                            break;
                    }
                    Thread.sleep(500);
                }
            }

            return TaskResult.SUCCEED;
        }
        return null;
    }
}
