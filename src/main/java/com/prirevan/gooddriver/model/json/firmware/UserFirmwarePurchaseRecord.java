/*
 * Records one bought firmware function for a vehicle's device and answers whether a function may
 * be used. getBuyDictFirmwareFunction chains the lookups: it asks DictFirmwareFunction for the
 * function the vehicle offers, loads the vehicle's stored purchase records through
 * VehicleFirmwareOperation, and passes both to isFunctionBuy, which matches records to the
 * function by DFF_ID. Only DFF_ID has a getter, so a record's other fields play no part in the
 * matching.
 */
package com.prirevan.gooddriver.model.json.firmware;

import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.sqlite.common.VehicleFirmwareOperation;

import java.util.List;

import com.prirevan.gooddriver.model.BaseJson;

/**
 * The purchase of a firmware function for a vehicle's device. Field names are the JSON keys.
 */
public class UserFirmwarePurchaseRecord extends BaseJson
{
    private int UPR_ID;
    private DictFirmwareFunction DICT_FIRMWARE_FUNCTION = null;

    private int DFF_ID;
    private int DVN_ID;
    private String D_MARK_CODE = null;
    private int UV_ID;
    private int U_ID;

    public int getDFF_ID()
    {
        return DFF_ID;
    }

    public void setDFF_ID(int DFF_ID)
    {
        this.DFF_ID = DFF_ID;
    }

    public void setDVN_ID(int DVN_ID)
    {
        this.DVN_ID = DVN_ID;
    }

    public void setD_MARK_CODE(String D_MARK_CODE)
    {
        this.D_MARK_CODE = D_MARK_CODE;
    }

    public void setUV_ID(int UV_ID)
    {
        this.UV_ID = UV_ID;
    }

    public void setU_ID(int U_ID)
    {
        this.U_ID = U_ID;
    }

    public void setDictFirmwareFunction(DictFirmwareFunction function)
    {
        this.DICT_FIRMWARE_FUNCTION = function;
    }

    public static List<UserFirmwarePurchaseRecord> getFirmwarePurchaseRecordList(USER_VEHICLE vehicle)
    {
        // A null vehicle gives a null list rather than an empty one; isFunctionBuy treats that as
        // nothing bought.
        return vehicle == null ? null : VehicleFirmwareOperation.getFirmwarePurchaseRecordList(vehicle.getUV_ID());
    }

    /**
     * A free function counts as bought.
     */
    public static boolean isFunctionBuy(List<UserFirmwarePurchaseRecord> records, DictFirmwareFunction function)
    {
        if (function == null) return false;
        // This check comes before the record check, so a free function yields true even when the
        // record list is null.
        if (function.isFree()) return true;
        if (records == null) return false;
        for (UserFirmwarePurchaseRecord record : records)
        {
            // Null entries are skipped, and duplicate records for the same DFF_ID do no harm
            // because the first match returns.
            if (record != null && record.getDFF_ID() == function.getDFF_ID()) return true;
        }
        return false;
    }

    /**
     * The function when the vehicle offers it and it was bought; otherwise null.
     */
    public static DictFirmwareFunction getBuyDictFirmwareFunction(USER_VEHICLE vehicle, int DFF_ID)
    {
        DictFirmwareFunction function = DictFirmwareFunction.getDictFirmwareFunction(vehicle, DFF_ID);
        if (function == null) return null;
        return isFunctionBuy(getFirmwarePurchaseRecordList(vehicle), function) ? function : null;
    }
}
