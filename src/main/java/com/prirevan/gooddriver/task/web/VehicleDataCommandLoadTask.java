/*
 * Posts a vehicle's ids to the server, parses the returned array of brand data commands, and
 * replaces the vehicle's stored command list with it. setNODict can be chained before the task
 * runs; it adds a NO_DICT flag to the request.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.obd.can.BRAND_DATA_COMMAND;
import com.prirevan.gooddriver.sqlite.vehicle2.command.VehicleCommandDatabaseAgent;
import com.prirevan.gooddriver.tool.LogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VehicleDataCommandLoadTask extends BaseNodeJsTask
{
    private USER_VEHICLE mVehicle = null;
    /**
     * Defaults to true; only setNODict changes it, and only to false.
     */
    private boolean widthDict = true;

    public VehicleDataCommandLoadTask(USER_VEHICLE vehicle)
    {
        super("OBDServices/GetUserVehicleDataCommandList");

        mVehicle = vehicle;
    }

    /**
     * Package-private and returns this so it can be chained onto the constructor.
     */
    VehicleDataCommandLoadTask setNODict()
    {
        widthDict = false;

        return this;
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception
    {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("U_ID", mVehicle.getU_ID());
        jsonObject.put("UV_ID", mVehicle.getUV_ID());
        jsonObject.put("DVN_ID", mVehicle.getDVN_ID());
        if (!widthDict)
        {
            jsonObject.put("NO_DICT", 1);
        }

        String data = postData(jsonObject.toString());
        if (data != null)
        {
            // The reply must be a JSON array; anything else throws here before the local list is
            // touched.
            JSONArray array = new JSONArray(data);

            List<BRAND_DATA_COMMAND> cmdList = new ArrayList<BRAND_DATA_COMMAND>();
            for (int i = 0; i < array.length(); i++)
            {
                JSONObject dataCommandObj = array.getJSONObject(i);
                cmdList.add((BRAND_DATA_COMMAND) new BRAND_DATA_COMMAND().parseJson(dataCommandObj));
            }

            // 保存指令列表
            VehicleCommandDatabaseAgent.deleteVehicleCommandList(mVehicle);
            VehicleCommandDatabaseAgent.addVehicleCommandList(cmdList, mVehicle);
            setParseResult(cmdList);
            LogHelper.write("同步车辆指令成功" + cmdList.size());
            return TaskResult.SUCCEED;
        }

        return null;
    }
}
