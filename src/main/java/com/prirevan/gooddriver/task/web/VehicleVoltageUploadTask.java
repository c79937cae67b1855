/*
 * Uploads one stored voltage record as a zip file and, when the server reply parses, marks the
 * local record with the returned ids and removes its detailed data.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.MainApp;
import com.prirevan.gooddriver.sqlite.vehicle2.voltage.VehicleVoltage;
import com.prirevan.gooddriver.sqlite.vehicle2.voltage.VoltageDatabaseAgent;
import com.prirevan.gooddriver.task.model.BATTERY_VOLTAGE_HISTORY;
import com.prirevan.gooddriver.tool.LogHelper;
import com.prirevan.gooddriver.util.TimeUtils;

import java.io.File;

/**
 * 上传车辆电压
 */

public class VehicleVoltageUploadTask extends BaseRestTask_20190620_File {

    private VehicleVoltage mVehicleVoltage;

    VehicleVoltageUploadTask(VehicleVoltage vehicleVoltage) {
        super("UploadVoltage");
        mVehicleVoltage = vehicleVoltage;
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception {
        // No file means nothing to send; the task returns null without making a request.
        File file = VoltageDatabaseAgent.getZipFile(MainApp.mApp, mVehicleVoltage.getLVV_ID());
        if (file != null) {
            LogHelper.write("正在上传电压数据文件" + TimeUtils.date2String(mVehicleVoltage.getVV_TIME(), "yyyy-MM-dd HH:mm:ss"));
            try {
                String data = postFile(file);
                BATTERY_VOLTAGE_HISTORY item = data == null ? null : (BATTERY_VOLTAGE_HISTORY) new BATTERY_VOLTAGE_HISTORY().parseJson(data);
                if (item != null) {
                    // The local row gets state 1 plus the server's R_ID and BVH_ID (as VV_ID)
                    // before being saved.
                    mVehicleVoltage.setLVV_STATE(1);
                    mVehicleVoltage.setR_ID(item.getR_ID());
                    mVehicleVoltage.setVV_ID(item.getBVH_ID());
                    VoltageDatabaseAgent.updateVoltage(mVehicleVoltage);
                    // Runs only after updateVoltage has stored the new state.
                    VoltageDatabaseAgent.deleteVoltageDatas(mVehicleVoltage.getLVV_ID());
                    LogHelper.write("上传电压数据文件成功");
                    setParseResult(item);
                    return TaskResult.SUCCEED;
                }
            } finally {
                // The zip is deleted whether posting succeeds, fails to parse or throws.
                file.delete();
            }
        }
        return null;
    }

}
