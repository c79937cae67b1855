/*
 * Posts the data bus commands that a vehicle supports. The body holds the vehicle's U_ID, UV_ID
 * and DVN_ID plus an array of each command's DDC code under DBDC_CODEs. A non-negative integer
 * reply is treated as success and sets a true parse result.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.obd.command.DATA_BUS_CAN;
import com.prirevan.gooddriver.tool.LogHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上传车辆指令
 */
public class VehicleDataCommandUploadTask extends BaseNodeJsTask
{
    private USER_VEHICLE mVehicle = null;
    private List<DATA_BUS_CAN> canList = null;

    public VehicleDataCommandUploadTask(USER_VEHICLE vehicle, List<DATA_BUS_CAN> list)
    {
        super("OBDServices/AddUserVehicleDataCommandList");
        mVehicle = vehicle;
        canList = list;
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception
    {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("U_ID", mVehicle.getU_ID());
        jsonObject.put("UV_ID", mVehicle.getUV_ID());
        jsonObject.put("DVN_ID", mVehicle.getDVN_ID());

        JSONArray codeArray = new JSONArray();
        // canList must not be null at this point, because it is iterated without a check. An empty
        // list sends an empty DBDC_CODEs array.
        for (DATA_BUS_CAN table : canList)
        {
            // Only each command's DDC code is sent; results and support flags are not part of this
            // upload.
            codeArray.put(table.getDDC_CODE());
        }
        jsonObject.put("DBDC_CODEs", codeArray);

        LogHelper.write("上传车辆支持指令：" + jsonObject.toString());
        String data = postData(jsonObject.toString());
        // A negative reply returns null, and a non-numeric reply throws NumberFormatException.
        if (data != null && Integer.parseInt(data) >= 0)
        {
            setParseResult(Boolean.TRUE);
            return TaskResult.SUCCEED;
        }

        return null;
    }
}
