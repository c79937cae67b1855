package com.prirevan.gooddriver_connect.ui.vehicle;

import android.app.Activity;

import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.tool.ShowHelper;
import com.prirevan.gooddriver_connect.ui.fragment.vehicle.device.DeviceBoxBindScanFragment;

/**
 * Dialogs of the vehicle connection on the phone.
 */
public class ConnectVehicleUI {

    /**
     * Tells that the vehicle has no box bound and offers to bind one; nothing while the activity is
     * gone or finishing.
     */
    public static void showNoDevice(final Activity activity, final USER_VEHICLE vehicle) {
        if (activity == null || activity.isFinishing() || vehicle == null) {
            return;
        }
        ShowHelper.showDialog(activity, "未绑定盒子", "该车辆还没有绑定优驾盒子，绑定后才能连接车辆", "去绑定", "取消", new ShowHelper.DialogCallBack() {
            @Override
            public void onCallback(int which) {
                if (which == ShowHelper.WHICH_LEFT) {
                    DeviceBoxBindScanFragment.start(activity, vehicle.getUV_ID(), false);
                }
            }
        });
    }
}
