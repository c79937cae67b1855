/*
 * Uploads one HUD firmware update history entry and saves it locally once the server has created
 * it. The server reply is parsed as a history object. Its id and add time are copied onto the
 * caller's entry, and that entry is then stored through HudFirmwareDatabaseAgent.
 */
package com.prirevan.gooddriver.task.web.firmware;

import com.prirevan.gooddriver.model.json.firmware.FirmwareHudUpdateHistory;
import com.prirevan.gooddriver.sqlite.firmware.HudFirmwareDatabaseAgent;

import org.json.JSONObject;

public class HudFirmwareUpdateHistoryAddTask extends FirmwareBaseTask {

    /**
     * Entry supplied by the caller; it is changed in place on success, gaining the server id and
     * add time.
     */
    private FirmwareHudUpdateHistory mHistory;

    public HudFirmwareUpdateHistoryAddTask(FirmwareHudUpdateHistory history) {
        super("DeviceServices/AddHudUpdateHistory");
        mHistory = history;
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("U_ID", mHistory.getU_ID());
        jsonObject.put("UV_ID", mHistory.getUV_ID());
        jsonObject.put("D_MARK_CODE", mHistory.getD_MARK_CODE());
        jsonObject.put("FHC_ID", mHistory.getFHC_ID());
        jsonObject.put("FHC_TYPE", mHistory.getFHC_TYPE());
        jsonObject.put("UFHUH_FROM_VERSION", mHistory.getUFHUH_FROM_VERSION());
        jsonObject.put("UFHUH_TO_VERSION", mHistory.getUFHUH_TO_VERSION());

        String jsonResult = postData(jsonObject.toString());
        // When the post yields no reply the task returns null instead of SUCCEED, and nothing is
        // written locally.
        if (jsonResult == null)
            return null;

        FirmwareHudUpdateHistory updateHistory = FirmwareHudUpdateHistory.parseObject(jsonResult, FirmwareHudUpdateHistory.class);
        // An id of zero or less is treated as not created, so the entry is neither updated nor
        // stored.
        if (updateHistory == null || updateHistory.getUFHUH_ID() <= 0)
            return null;

        mHistory.setUFHUH_ID(updateHistory.getUFHUH_ID());
        mHistory.setUFHUH_ADD_TIME(updateHistory.getUFHUH_ADD_TIME());
        HudFirmwareDatabaseAgent.addOrUpdateHudUpdateHistory(mHistory);

        return TaskResult.SUCCEED;
    }

}
