/*
 * Asks the server for the latest HUD firmware for a vehicle, given the currently installed
 * version. It parses the application and UI firmware entries separately and records an update
 * entry in the local firmware database. That entry becomes the parse result.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.model.json.firmware.FirmwareHudConfig;
import com.prirevan.gooddriver.sqlite.firmware.HudFirmwareDatabaseAgent;
import com.prirevan.gooddriver.sqlite.firmware.HudUpdateInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class HudFirmwareLoadTask extends BaseNodeJsTask
{
    private int uId;
    private USER_VEHICLE mVehicle;
    private String version;

    public HudFirmwareLoadTask(int uId, USER_VEHICLE mVehicle, String version)
    {
        super("DeviceServices/GetLastHudFirmware");
        this.uId = uId;
        this.mVehicle = mVehicle;
        this.version = version;
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception
    {
        // 设备参数
        JSONObject postData = new JSONObject();
        postData.put("U_ID", uId);
        postData.put("UV_ID", mVehicle.getUV_ID());
        postData.put("CURRENT_VERSION", version);

        String result = postData(postData.toString());
        if (result == null) return null;

        JSONObject resultJson = new JSONObject(result);

        FirmwareHudConfig power;
        try
        {
            // getJSONObject throws when the key is missing or not an object, so the catch turns
            // either case into a null application entry.
            JSONObject powerJson = resultJson.getJSONObject("FIRMWARE_APPLICATION");
            power = powerJson == null ? null : (FirmwareHudConfig) new FirmwareHudConfig().parseJson(powerJson);
        } catch (JSONException e)
        {
            power = null;
        }
        FirmwareHudConfig ui;
        try
        {
            // The key is spelled "FIRMARE_UI", matching the setter below. The UI entry is handled
            // independently of the application entry.
            JSONObject uiJson = resultJson.getJSONObject("FIRMARE_UI");
            ui = uiJson == null ? null : (FirmwareHudConfig) new FirmwareHudConfig().parseJson(uiJson);
        } catch (JSONException e)
        {
            ui = null;
        }

        // One entry is enough to proceed. Only when both are absent does the task return null and
        // store nothing.
        if (power == null && ui == null) return null;

        HudUpdateInfo hudUpdateInfo = new HudUpdateInfo();
        hudUpdateInfo.setU_ID(uId);
        hudUpdateInfo.setUV_ID(mVehicle.getUV_ID());
        // The vehicle must have a HUD attached, because its product id and mark code are read
        // without a null check.
        hudUpdateInfo.setP_ID(mVehicle.getHUD().getP_ID());
        hudUpdateInfo.setD_MARK_CODE(mVehicle.getHUD().getD_MARK_CODE());
        hudUpdateInfo.setCURRENT_VERSION(version);
        hudUpdateInfo.setFIRMWARE_APPLICATION(power);
        hudUpdateInfo.setFIRMARE_UI(ui);

        // State and process are reset to 0 on each fetch, so an existing record for the vehicle
        // starts over from scratch.
        hudUpdateInfo.setState(0);
        hudUpdateInfo.setProcess(0);
        HudFirmwareDatabaseAgent.addOrUpdateHudUpdateInfo(hudUpdateInfo);
        setParseResult(hudUpdateInfo);
        return TaskResult.SUCCEED;
    }
}
