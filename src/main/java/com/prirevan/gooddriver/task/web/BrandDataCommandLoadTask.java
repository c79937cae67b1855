/*
 * Downloads the vehicle's brand data commands and replaces the locally stored brand-command list
 * for that vehicle. It posts the user, vehicle and DVN ids, parses the JSON array into beans
 * without altering them, and swaps the table contents. It also records how many commands arrived
 * under the vehicle's UV_ID in the app config. The list becomes the parse result.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.MainApp;
import com.prirevan.gooddriver.config.CommonConfig;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.obd.can.BRAND_DATA_COMMAND;
import com.prirevan.gooddriver.sqlite.vehicle2.command.VehicleCommandDatabaseAgent;
import com.prirevan.gooddriver.tool.LogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrandDataCommandLoadTask extends BaseNodeJsTask
{
    private USER_VEHICLE mVehicle = null;

    public BrandDataCommandLoadTask(USER_VEHICLE vehicle)
    {
        super("OBDServices/GetBrandDataCommandList");

        this.mVehicle = vehicle;
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception
    {
        // 参数
        JSONObject postData = new JSONObject();
        postData.put("U_ID", mVehicle.getU_ID());
        postData.put("UV_ID", mVehicle.getUV_ID());
        postData.put("DVN_ID", mVehicle.getDVN_ID());

        String result = postData(postData.toString());
        if (result != null)
        {
            JSONArray json = new JSONArray(result);
            List<BRAND_DATA_COMMAND> list = new ArrayList<>();
            for (int i = 0; i < json.length(); i++)
            {
                BRAND_DATA_COMMAND bean = (BRAND_DATA_COMMAND) new BRAND_DATA_COMMAND().parseJson(json.getJSONObject(i));
                list.add(bean);
            }
            // Deletion comes first, so the stored list mirrors the reply exactly. An empty reply
            // clears it.
            VehicleCommandDatabaseAgent.deleteBrandCommandList(mVehicle);
            VehicleCommandDatabaseAgent.addBrandCommandList(list, mVehicle);
            // The count is keyed by UV_ID, so a 120-entry reply stores 120 for this vehicle only.
            CommonConfig.setConfigCommandSize(MainApp.mApp, mVehicle.getUV_ID(), list.size());

            LogHelper.write("同步（" + mVehicle.getBrandSeries() + "）品牌指令成功" + list.size());

            setParseResult(list);

            return TaskResult.SUCCEED;
        }
        // With a null reply, neither the table nor the stored count changes.
        return null;
    }
}
