package com.prirevan.gooddriver.task.model;

import com.prirevan.gooddriver.sqlite.common.VehicleRearviewOperation;

import com.prirevan.gooddriver.model.BaseJson;

/**
 * The IoT registration of a vehicle's rearview device. Field names are the JSON keys.
 */
public class UserIOTData extends BaseJson
{
    /**
     * 设备名称（物联网平台）
     */
    private String UID_DEVICE_NAME = null;
    private int UID_STATE;

    private int UV_ID;

    public int getUV_ID()
    {
        return UV_ID;
    }

    /**
     * The IoT device name stored for the vehicle, or null.
     */
    public static String getDeviceName(int UV_ID)
    {
        UserIOTData data = VehicleRearviewOperation.getIOTData(UV_ID);
        return data == null ? null : data.UID_DEVICE_NAME;
    }
}
