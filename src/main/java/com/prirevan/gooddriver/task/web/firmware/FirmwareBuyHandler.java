/*
 * Records a completed firmware-function purchase for one vehicle. It builds a purchase record from
 * the vehicle's stored ids and device mark code plus the bought function. It then appends that
 * record to the vehicle's locally cached purchase list and writes the list back.
 */
package com.prirevan.gooddriver.task.web.firmware;

import com.prirevan.gooddriver.controler.VehicleControler;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.model.json.firmware.DictFirmwareFunction;
import com.prirevan.gooddriver.model.json.firmware.UserFirmwarePurchaseRecord;
import com.prirevan.gooddriver.sqlite.common.VehicleFirmwareOperation;

import java.util.ArrayList;
import java.util.List;

class FirmwareBuyHandler {

    /**
     * Returns the new record, or null when no vehicle matches uv_id; in that case nothing is built
     * or stored.
     */
    static UserFirmwarePurchaseRecord onPurchaseSucceed(int uv_id, DictFirmwareFunction dictFirmwareFunction) {
        USER_VEHICLE vehicle = VehicleControler.getVehicleById(uv_id);
        if (vehicle == null)
            return null;

        UserFirmwarePurchaseRecord _purchaseRecord = new UserFirmwarePurchaseRecord();
        _purchaseRecord.setU_ID(vehicle.getU_ID());
        _purchaseRecord.setUV_ID(vehicle.getUV_ID());
        _purchaseRecord.setDVN_ID(vehicle.getDVN_ID());
        // A vehicle without a device yields a null mark code rather than a NullPointerException.
        _purchaseRecord.setD_MARK_CODE(vehicle.getDEVICE() == null ? null : vehicle.getDEVICE().getD_MARK_CODE());
        _purchaseRecord.setDFF_ID(dictFirmwareFunction.getDFF_ID());
        _purchaseRecord.setDictFirmwareFunction(dictFirmwareFunction);

        final List<UserFirmwarePurchaseRecord> vehicleFirmwarePurchaseRecordList = VehicleFirmwareOperation.getFirmwarePurchaseRecordList(uv_id);
        // With no cached list, a fresh list is started so the first purchase is still saved; the
        // whole list, old entries plus the new one, is then written back under uv_id.
        List<UserFirmwarePurchaseRecord> newList = vehicleFirmwarePurchaseRecordList != null ? vehicleFirmwarePurchaseRecordList : new ArrayList<UserFirmwarePurchaseRecord>();
        newList.add(_purchaseRecord);
        VehicleFirmwareOperation.addFirmwarePurchaseRecordList(uv_id, newList);

        return _purchaseRecord;
    }

}
