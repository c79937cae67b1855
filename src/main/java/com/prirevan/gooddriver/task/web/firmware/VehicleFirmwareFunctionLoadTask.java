/*
 * Loads the firmware functions offered for a vehicle and drops those the app does not support. The
 * filtered list is cached under the vehicle id and set as the parse result. Devices without CAN
 * firmware update support never reach the server; instead null is cached and returned.
 */
package com.prirevan.gooddriver.task.web.firmware;

import com.prirevan.gooddriver.model.BaseJson;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.model.json.firmware.DictFirmwareFunction;
import com.prirevan.gooddriver.sqlite.common.VehicleFirmwareOperation;

import java.util.List;

public class VehicleFirmwareFunctionLoadTask extends FirmwareBaseTask {

    private USER_VEHICLE mVehicle;

    public VehicleFirmwareFunctionLoadTask(USER_VEHICLE vehicle) {
        super("FirmwareServices/GetFirmwareFunctionList/" + vehicle.getU_ID() + "/" + vehicle.getUV_ID());
        mVehicle = vehicle;
    }

    @Override
    protected TaskResult doLocalTask() {
        if (mVehicle.getDEVICE() == null || !mVehicle.getDEVICE().isSupportUpdateCANFirmware()) {//不是CAN网序列的设备，不请求服务器，结果为空
            VehicleFirmwareOperation.addDictFirmwareFunctionList(mVehicle.getUV_ID(), null);
            setParseResult(null);
            return TaskResult.SUCCEED;
        }

        return super.doLocalTask();
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception {
        String jsonResult = getData();
        if (jsonResult == null)
            return null;

        List<DictFirmwareFunction> firmwareFunctionList = BaseJson.parseList(jsonResult, DictFirmwareFunction.class);
        if (firmwareFunctionList == null)
            return null;

        // Walks backwards so that removing index i does not shift the entries still to be checked;
        // for example, with three items where index 2 is removed, indices 1 and 0 still point at
        // unchecked items.
        for (int i = firmwareFunctionList.size() - 1; i >= 0; i--) {
            DictFirmwareFunction dictFirmwareFunction = firmwareFunctionList.get(i);
            if (!dictFirmwareFunction.isAppSupport())
                firmwareFunctionList.remove(i);
        }

        // The filtered list is what gets cached, not the raw reply, so readers of the cache see
        // only app-supported functions.
        VehicleFirmwareOperation.addDictFirmwareFunctionList(mVehicle.getUV_ID(), firmwareFunctionList);

        setParseResult(firmwareFunctionList);

        return TaskResult.SUCCEED;
    }

}
