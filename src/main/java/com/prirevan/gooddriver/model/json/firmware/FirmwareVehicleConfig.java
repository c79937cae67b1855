package com.prirevan.gooddriver.model.json.firmware;

import com.prirevan.gooddriver.model.bean.USER_VEHICLE;

import com.prirevan.gooddriver.model.BaseJson;

/**
 * The parts (cells) of a firmware function that a vehicle model supports, e.g. for window control
 * 1 close on lock, 2 open on unlock, 3 close at engine off, 4 fold the mirrors. Field names are
 * the JSON keys.
 */
public class FirmwareVehicleConfig extends BaseJson
{
    private int FVHC_ID;
    private int DFF_ID;
    private int DVN_ID;
    /**
     * 车辆支持的功能单元，如 "1,2,4"
     */
    private String FVHC_CELLS = null;


    public boolean isSupportCell(int cell)
    {
        return FirmwareVersionConfig.contains(FVHC_CELLS, cell);
    }

    /**
     * What the server knows the vehicle supports of a firmware function; null when unknown.
     */
    public static FirmwareVehicleConfig getFirmwareVehicleConfig(USER_VEHICLE vehicle, int DFF_ID)
    {
        DictFirmwareFunction function = DictFirmwareFunction.getDictFirmwareFunction(vehicle, DFF_ID);
        return function == null ? null : function.getFirmwareVehicleConfig();
    }
}
