/*
 * Uploads a vehicle firmware update history entry and stores the server-assigned id on it. If a
 * version config was bound through bindNewVersion before the task runs, that config is cached for
 * the vehicle once the upload succeeds.
 */
package com.prirevan.gooddriver.task.web.firmware;

import com.prirevan.gooddriver.model.json.firmware.FirmwareVersionConfig;
import com.prirevan.gooddriver.model.json.firmware.UserFirmwareUpdateHistory;
import com.prirevan.gooddriver.sqlite.common.VehicleFirmwareOperation;
import com.prirevan.gooddriver.task.web.AbsWebTask;

import org.json.JSONObject;

public class VehicleFirmwareUpdateHistoryAddTask extends FirmwareBaseTask {

    private UserFirmwareUpdateHistory mHistory;

    public VehicleFirmwareUpdateHistoryAddTask(UserFirmwareUpdateHistory history) {
        super("FirmwareServices/AddUpdateHistory");
        mHistory = history;
    }

    private FirmwareVersionConfig mNewVersion;

    /**
     * Returns this task so the call can be chained with start(), as VehicleFirmwareVersionLoadTask
     * does.
     */
    public AbsWebTask bindNewVersion(FirmwareVersionConfig newVersion) {
        mNewVersion = newVersion;
        return this;
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("U_ID", mHistory.getU_ID());
        jsonObject.put("UV_ID", mHistory.getUV_ID());
        jsonObject.put("D_MARK_CODE", mHistory.getD_MARK_CODE());
        jsonObject.put("FVC_ID", mHistory.getFVC_ID());
        jsonObject.put("UFUH_FROM_VERSION", mHistory.getUFUH_FROM_VERSION());
        jsonObject.put("UFUH_TO_VERSION", mHistory.getUFUH_TO_VERSION());

        String jsonResult = postData(jsonObject.toString());
        if (jsonResult == null)
            return null;

        // The reply is read as a bare integer id; a non-numeric reply makes parseInt throw
        // NumberFormatException, which propagates out of this method.
        int addID = Integer.parseInt(jsonResult);
        if (addID <= 0)
            return null;

        mHistory.setUFUH_ID(addID);
        // Without a bound version only the id is set on the entry, and nothing is cached.
        if (mNewVersion != null) {//更新了新版本
            VehicleFirmwareOperation.addFirmwareVersionConfig(mHistory.getUV_ID(), mNewVersion);
        }

        return TaskResult.SUCCEED;
    }

}
