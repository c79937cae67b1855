/*
 * Fetches a vehicle's firmware purchase records by user and vehicle id, caches them under the
 * vehicle id and sets them as the parse result. For a device that cannot update CAN firmware, the
 * request is skipped and null is both cached and returned as the result.
 */
package com.prirevan.gooddriver.task.web.firmware;

import com.prirevan.gooddriver.model.BaseJson;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.model.json.firmware.UserFirmwarePurchaseRecord;
import com.prirevan.gooddriver.sqlite.common.VehicleFirmwareOperation;

import java.util.List;

public class VehicleFirmwareFunctionBuyLoadTask extends FirmwareBaseTask {

    private USER_VEHICLE mVehicle;

    public VehicleFirmwareFunctionBuyLoadTask(USER_VEHICLE vehicle) {
        super("FirmwareServices/GetPurchaseRecordList/" + vehicle.getU_ID() + "/" + vehicle.getUV_ID());
        mVehicle = vehicle;
    }

    @Override
    protected TaskResult doLocalTask() {
        // Runs before the base local step; writing null to the cache keeps the stored list in line
        // with the null result.
        if (mVehicle.getDEVICE() == null || !mVehicle.getDEVICE().isSupportUpdateCANFirmware()) {//不是CAN网序列的设备，不请求服务器，结果为空
            setParseResult(null);
            VehicleFirmwareOperation.addFirmwarePurchaseRecordList(mVehicle.getUV_ID(), null);
            return TaskResult.SUCCEED;
        }

        return super.doLocalTask();
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception {

        String jsonResult = getData();
        if (jsonResult == null)
            return null;

        List<UserFirmwarePurchaseRecord> purchaseRecordList = BaseJson.parseList(jsonResult, UserFirmwarePurchaseRecord.class);
        // An unparseable reply returns null and leaves the cache as it was; any parsed list, even
        // one with no entries, replaces the cached list.
        if (purchaseRecordList == null)
            return null;

        VehicleFirmwareOperation.addFirmwarePurchaseRecordList(mVehicle.getUV_ID(), purchaseRecordList);

        setParseResult(purchaseRecordList);

        return TaskResult.SUCCEED;
    }

}
