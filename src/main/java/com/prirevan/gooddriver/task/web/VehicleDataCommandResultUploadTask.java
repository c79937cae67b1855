/*
 * Posts the outcome of checking a vehicle's brand data commands. It builds a JSON body from the
 * vehicle's three ids plus one object per checked command, and treats a non-negative integer reply
 * as success. Two builders exist. doInBackgroundBusiness uses toBrandAdaptJsonObject, which has
 * DBDC/BDCA keys and a result code; the deprecated public toVehicleAdaptJsonObject has VDCA keys
 * and a 1/0 support flag.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.obd.command.DATA_BUS_CAN;
import com.prirevan.gooddriver.tool.LogHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传车辆数据指令的校验结果
 */
public class VehicleDataCommandResultUploadTask extends BaseNodeJsTask
{
    private USER_VEHICLE mVehicle = null;
    private List<DATA_BUS_CAN> canList = null;

    public VehicleDataCommandResultUploadTask(USER_VEHICLE vehicle, List<DATA_BUS_CAN> list)
    {
        super("OBDServices/AddBrandDataCommandAdapt");
        mVehicle = vehicle;
        canList = list;
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception
    {
        JSONObject jsonObject = toBrandAdaptJsonObject(mVehicle, canList);
        // Logs the full request body before sending.
        LogHelper.write("上传品牌指令结果：" + jsonObject.toString());

        String data = postData(jsonObject.toString());
        // The reply must parse as an integer. A negative value returns null, and non-numeric text
        // throws NumberFormatException.
        if (data != null && Integer.parseInt(data) >= 0)
        {
            setParseResult(true);
            LogHelper.write("品牌模板指令读取并上传成功");
            return TaskResult.SUCCEED;
        }

        return null;
    }

    /**
     * Public static builder for the older body shape: each command has DDC_CODE, DDC_CAMMAND and
     * VDCA_RESULT keys, and VDCA_APP_JUDGE is 1 when isSupport() is true and 0 otherwise.
     */
    @Deprecated
    public static JSONObject toVehicleAdaptJsonObject(USER_VEHICLE vehicle, List<DATA_BUS_CAN> list) throws JSONException
    {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("U_ID", vehicle.getU_ID());
        jsonObject.put("UV_ID", vehicle.getUV_ID());
        jsonObject.put("DVN_ID", vehicle.getDVN_ID());

        // When the list is null, the COMMAND_RESULTs key is left out entirely and an empty array
        // is not sent.
        if (list != null)
        {
            JSONArray cmdArray = new JSONArray();

            for (DATA_BUS_CAN cmd : list)
            {
                JSONObject cmdObj = new JSONObject();

                cmdObj.put("DCC_CODE", cmd.getDataCode());
                cmdObj.put("DDC_CODE", cmd.getDDC_CODE());
                cmdObj.put("DDC_CAMMAND", cmd.getCommand());
                cmdObj.put("VDCA_RESULT", cmd.getResultString());
                cmdObj.put("VDCA_APP_JUDGE", cmd.isSupport() ? 1 : 0);

                cmdArray.put(cmdObj);
            }
            jsonObject.put("COMMAND_RESULTs", cmdArray);
        }

        return jsonObject;
    }

    /**
     * Builds the body doInBackgroundBusiness sends. The keys are DBDC_CODE, DBDC_COMMAND and
     * BDCA_RESULT, and BDCA_APP_JUDGE carries getResultCode() rather than a 1/0 support flag.
     */
    private static JSONObject toBrandAdaptJsonObject(USER_VEHICLE vehicle, List<DATA_BUS_CAN> list) throws JSONException
    {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("U_ID", vehicle.getU_ID());
        jsonObject.put("UV_ID", vehicle.getUV_ID());
        jsonObject.put("DVN_ID", vehicle.getDVN_ID());

        // A null list omits COMMAND_RESULTs; an empty list sends an empty array.
        if (list != null)
        {
            JSONArray cmdArray = new JSONArray();

            for (DATA_BUS_CAN cmd : list)
            {
                JSONObject cmdObj = new JSONObject();

                cmdObj.put("DCC_CODE", cmd.getDataCode());
                cmdObj.put("DBDC_CODE", cmd.getDDC_CODE());
                cmdObj.put("DBDC_COMMAND", cmd.getCommand());
                cmdObj.put("BDCA_RESULT", cmd.getResultString());
                cmdObj.put("BDCA_APP_JUDGE", cmd.getResultCode());

                cmdArray.put(cmdObj);
            }
            jsonObject.put("COMMAND_RESULTs", cmdArray);
        }

        return jsonObject;
    }
}
