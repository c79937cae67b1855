/*
 * Opens two text input dialogs on the driving screen for debugging route simulation. The first
 * takes a trip id and starts a web simulation with it. The second takes the simulation parameter
 * string and stores it on the driving recommender. Both listeners look up the driving service
 * again when confirmed, so if the service or recommender is missing at that moment the click does
 * nothing.
 */
package com.prirevan.gooddriver.module.amap.controler;

import android.util.Log;

import com.prirevan.gooddriver.config.TempConfig;
import com.prirevan.gooddriver.module.driving.DrivingRoadRecommend;
import com.prirevan.gooddriver.module.driving.DrivingService;
import com.prirevan.gooddriver.tool.ShowHelper;
import com.prirevan.gooddriver.ui.activity.driving.DrivingMainFragmentActivity;
import com.prirevan.gooddriver.ui.dialog.BaseCommonInputDialog;
import com.prirevan.gooddriver.ui.dialog.CommonTextInputDialog;

public class SimulationControler {
    public static void onSelectSimulationRouteId(final DrivingMainFragmentActivity activity) {
        CommonTextInputDialog createLineNameDialog = new CommonTextInputDialog(activity);
        createLineNameDialog.setOnSureClickListener(new BaseCommonInputDialog.OnSureClickListener<String>() {
            @Override
            public void onSureClick(int type, String data) {
                DrivingService drivingService = activity.getDrivingService();
                DrivingRoadRecommend drivingRoadRecommend = drivingService == null ? null : drivingService.getDrivingRoadRecommend();
                if (drivingRoadRecommend != null) {
                    try {
                        // A bad number or a value too large for long shows the id toast; any
                        // other exception while starting is logged and reported separately. The
                        // id is saved only after the start returns normally.
                        long long_rid = Long.parseLong(data);
                        drivingRoadRecommend.startWebSimulation(activity, long_rid);
                        // Saving only after a successful start means the next dialog is prefilled
                        // with the last id that actually started.
                        TempConfig.setLastDebugRid(activity, long_rid);
                    } catch (NumberFormatException e) {
                        ShowHelper.toast("行程ID输入有误");
                    } catch (Exception e) {
                        Log.e("SimulationControler", "startWebSimulation failed", e);
                        ShowHelper.toast("模拟启动失败");
                    }
                }
            }
        });
        // Zero means no id has been saved, so the dialog then opens with no prefilled text.
        long last_rid = TempConfig.getLastDebugRid(activity);
        createLineNameDialog.showDialog(0, 14, "14位行程ID：2017010000002", "14位行程ID：2017010000002", last_rid == 0 ? null : ("" + last_rid));

        CommonTextInputDialog dialog = new CommonTextInputDialog(activity);
        dialog.setOnSureClickListener(new BaseCommonInputDialog.OnSureClickListener<String>() {
            @Override
            public void onSureClick(int type, String data) {
                DrivingService drivingService = activity.getDrivingService();
                DrivingRoadRecommend drivingRoadRecommend = drivingService == null ? null : drivingService.getDrivingRoadRecommend();
                if (drivingRoadRecommend != null) {
                    // The entered text is handed over unparsed; the dialog hint asks for a
                    // skip-point count and a speed separated by ;.
                    drivingRoadRecommend.setSimulationParams(data);
                }
            }
        });
        DrivingService drivingService = activity.getDrivingService();
        DrivingRoadRecommend drivingRoadRecommend = drivingService == null ? null : drivingService.getDrivingRoadRecommend();
        // The current parameters prefill the dialog when a recommender exists; otherwise it opens
        // empty.
        dialog.showDialog(0, 20, "跳过点数及模拟速度(以;隔开)", "跳过点数及模拟速度(以;隔开)", drivingRoadRecommend == null ? null : drivingRoadRecommend.getSimulationParams());
    }
}
