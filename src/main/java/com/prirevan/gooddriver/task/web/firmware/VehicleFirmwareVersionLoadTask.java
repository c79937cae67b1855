/*
 * Fetches the latest firmware version config for a vehicle. A newer local update history that was
 * not yet uploaded is merged in and its upload is started. The firmware file is downloaded when a
 * new version exists and no copy is on disk, and the config is then cached under the vehicle id.
 * Devices that cannot update CAN firmware skip the server and cache null. A server no-record error
 * counts as success with null cached; other web errors are rethrown.
 */
package com.prirevan.gooddriver.task.web.firmware;

import com.prirevan.gooddriver.MainApp;
import com.prirevan.gooddriver.model.BaseJson;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.model.json.firmware.FirmwareVersionConfig;
import com.prirevan.gooddriver.model.json.firmware.UserFirmwareUpdateHistory;
import com.prirevan.gooddriver.sqlite.common.VehicleFirmwareOperation;
import com.prirevan.gooddriver.task.web.CommonDownloadTask;
import com.prirevan.gooddriver.task.web.extra.WebResponseException;

import java.io.File;

public class VehicleFirmwareVersionLoadTask extends FirmwareBaseTask {

    private USER_VEHICLE mVehicle;

    public VehicleFirmwareVersionLoadTask(USER_VEHICLE vehicle) {
        super("FirmwareServices/GetLastFirmwareVersion/" + vehicle.getU_ID() + "/" + vehicle.getUV_ID());
        mVehicle = vehicle;
    }

    @Override
    protected TaskResult doLocalTask() {
        // Writing null to the cache keeps it in line with the null parse result.
        if (mVehicle.getDEVICE() == null || !mVehicle.getDEVICE().isSupportUpdateCANFirmware()) {//不是CAN网序列的设备，不请求服务器，结果为空
            setParseResult(null);
            VehicleFirmwareOperation.addFirmwareVersionConfig(mVehicle.getUV_ID(), null);
            return TaskResult.SUCCEED;
        }

        return super.doLocalTask();
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception {
        try {

            String jsonResult = getData();
            if (jsonResult == null)
                return null;

            FirmwareVersionConfig firmwareVersionConfig = BaseJson.parseObject(jsonResult, FirmwareVersionConfig.class);
            if (firmwareVersionConfig == null)
                return null;

            {//本地有未上传且比服务器新的升级记录，则使用本地记录并上传
                // Compares with the config cached by an earlier load. When its history is newer
                // and not uploaded, that history replaces the server's in the result. An upload
                // task is started with start() and is bound to the merged config, so it can cache
                // the config once the id arrives.
                FirmwareVersionConfig _localFirmwareVersionConfig = VehicleFirmwareOperation.getFirmwareVersionConfig(mVehicle.getUV_ID());
                if (_localFirmwareVersionConfig != null) {
                    final UserFirmwareUpdateHistory localHistory = _localFirmwareVersionConfig.getUserFirmwareUpdateHistory();
                    if (localHistory != null && !localHistory.isUpload() && isLocalVersionNew(firmwareVersionConfig.getUserFirmwareUpdateHistory(), localHistory)) {
                        firmwareVersionConfig.setUserFirmwareUpdateHistory(localHistory);
                        new VehicleFirmwareUpdateHistoryAddTask(localHistory).bindNewVersion(firmwareVersionConfig).start();
                    }
                }
            }

            if (firmwareVersionConfig.isVersionNew()) {//有新版本
                // The file path comes from the config and the app context; the download runs only
                // when that file is missing, so an earlier download is reused.
                File firmwareFile = firmwareVersionConfig.getFile(MainApp.mApp);
                if (!firmwareFile.exists()) {//本地不存在文件，则下载
                    new CommonDownloadTask(firmwareVersionConfig.getFVC_URL(), firmwareFile, -1).doWebTask();
                }
            }

            // Cached whether or not a new version exists, so the stored config follows the server
            // reply, possibly with the local history swapped in.
            VehicleFirmwareOperation.addFirmwareVersionConfig(mVehicle.getUV_ID(), firmwareVersionConfig);

            setParseResult(firmwareVersionConfig);

            return TaskResult.SUCCEED;
        } catch (WebResponseException e) {
            // No record on the server means the vehicle has no version config: null is cached and
            // SUCCEED returned, but the parse result is not set.
            if (e.getError().isNoRecord()) {
                VehicleFirmwareOperation.addFirmwareVersionConfig(mVehicle.getUV_ID(), null);
                return TaskResult.SUCCEED;
            }

            throw e;
        }
    }

    /**
     * True only when the local history has a strictly later add time than the server's and the
     * same device mark code. A missing server history counts as older, and a missing time on
     * either side as not newer. Example: server time earlier, local time later and equal mark
     * codes gives true; equal times gives false.
     */
    private static boolean isLocalVersionNew(UserFirmwareUpdateHistory towVersion, UserFirmwareUpdateHistory localVersion) {
        if (localVersion == null)
            return false;

        if (towVersion == null)
            return true;

        if (towVersion.getUFUH_ADD_TIME() == null || localVersion.getUFUH_ADD_TIME() == null)
            return false;

        if (localVersion.getUFUH_ADD_TIME().compareTo(towVersion.getUFUH_ADD_TIME()) <= 0)
            return false;

        if (localVersion.getD_MARK_CODE() == null || !localVersion.getD_MARK_CODE().equals(towVersion.getD_MARK_CODE()))
            return false;

        return true;
    }

}
