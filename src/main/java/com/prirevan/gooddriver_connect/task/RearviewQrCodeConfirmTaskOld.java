/*
 * Confirms or cancels a QR-code login for the current user by posting U_ID from UserControler, the
 * status and the code. When the service returns true for a confirm and a default vehicle exists,
 * it polls that vehicle's rearview device until it reports logged in or 20 tries pass. Any true
 * reply gives SUCCEED, even if polling never sees the login; anything else gives null.
 */
package com.prirevan.gooddriver_connect.task;

import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.controler.VehicleControler;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.task.model.UserRearviewDevice;
import com.prirevan.gooddriver.task.web.BaseNodeJsTask;
import com.prirevan.gooddriver.task.web.UserRearviewDeviceLoadTask;
import com.prirevan.gooddriver.task.web.extra.AbsWebResponseResult;

import org.json.JSONObject;

/**
 * 确认
 * <p>
 * <br><br>输入：<br>UCL_QR_CODE:[string]:二维码
 * <br><br>输出：
 */
public class RearviewQrCodeConfirmTaskOld extends BaseNodeJsTask {
    /* 用户是否已经确定，SURE */
    private final static int UCL_STATUS_SURE = 3;
    /* 用户是否已经确定，CANCEL */
    private final static int UCL_STATUS_CANCEL = 4;
    private String UCL_QR_CODE = null;
    /**
     * Fixed at construction: 3 for confirm, 4 for cancel.
     */
    private final int UCL_STATUS;

    public RearviewQrCodeConfirmTaskOld(String code, boolean isSure) {
        super("UserServices/confirmLogin");
        UCL_STATUS = isSure ? UCL_STATUS_SURE : UCL_STATUS_CANCEL;
        UCL_QR_CODE = code;
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("U_ID", UserControler.getUserId());
        jsonObject.put("UCL_STATUS", UCL_STATUS);
        jsonObject.put("UCL_QR_CODE", UCL_QR_CODE);

        if (AbsWebResponseResult.isTrue(postData(jsonObject.toString()))) {
            if (UCL_STATUS == UCL_STATUS_SURE) {
                // With no default vehicle no polling happens and the task succeeds at once.
                USER_VEHICLE v = VehicleControler.getDefaultVehicle();

                if (v != null) {
                    Thread.sleep(500);
                    // After a 500 ms initial wait, 20 tries each followed by 500 ms come to about
                    // 10.5 seconds before giving up; this loop checks isLogin, not isHebuOnLine.
                    for (int i = 0; i < 20; i++) { // 最大10秒
                        UserRearviewDeviceLoadTask task = new UserRearviewDeviceLoadTask(v);
                        if (task.doTaskSync() == TaskResult.SUCCEED) {
                            UserRearviewDevice urd = (UserRearviewDevice) task.getParseResult();
                            if (urd != null && urd.isLogin()) // 登陆成功
                                break;
                        }
                        Thread.sleep(500);
                    }
                }
            }
            return TaskResult.SUCCEED;
        }
        return null;
    }
}
