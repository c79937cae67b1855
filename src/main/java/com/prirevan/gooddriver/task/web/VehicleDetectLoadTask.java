/*
 * Fetches a vehicle's safety-detection result from the server. It saves the detail string into the
 * detect table for that UV_ID and, when the result carries route troubles, adds them to the
 * trouble database. The parsed result is then published as the task result.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.model.BaseJson;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.model.json.check.VEHICLE_DETECT_RESULT;
import com.prirevan.gooddriver.sqlite.common.VehicleDetectOperation;
import com.prirevan.gooddriver.sqlite.vehicle2.trouble.TroubleDatabaseAgent;

/**
 * 读取车辆安全检测结果
 */
public class VehicleDetectLoadTask extends BaseNodeJsTask
{
    private int UV_ID = 0;

    public VehicleDetectLoadTask(USER_VEHICLE userVehicle)
    {
        this(userVehicle.getU_ID(), userVehicle.getUV_ID());
    }

    /**
     * Private, so tasks are built only from a USER_VEHICLE; UV_ID is kept as the local key for the
     * detect row.
     */
    private VehicleDetectLoadTask(int uId, int UV_ID)
    {
        super("UserServices/GetUserVehicleCondition/" + uId + "/" + UV_ID);
        this.UV_ID = UV_ID;
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception
    {
        // The raw reply goes straight to parseObject; a null result returns null and nothing is
        // saved.
        VEHICLE_DETECT_RESULT result = BaseJson.parseObject(getData(), VEHICLE_DETECT_RESULT.class);
        if (result != null)
        {
            // 保存车辆检测结果状态
            VehicleDetectOperation.updateOrInsertVehicleDetect(UV_ID, result.getDetailResultString());
            // 保存车辆故障
            if (result.getVEHICLE_ROUTE_TROUBLE() != null)
            {
                // Troubles are stored only when the result includes them; the detect status is
                // saved either way.
                TroubleDatabaseAgent.addUploadTrouble(result.getVEHICLE_ROUTE_TROUBLE());
            }

            setParseResult(result);
            return TaskResult.SUCCEED;
        }
        return null;
    }
}
