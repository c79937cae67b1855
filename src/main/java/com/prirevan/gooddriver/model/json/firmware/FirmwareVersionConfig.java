package com.prirevan.gooddriver.model.json.firmware;

import android.content.Context;

import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.sqlite.common.VehicleFirmwareOperation;

import java.io.File;

import com.prirevan.gooddriver.model.BaseJson;

/**
 * A firmware version offered for the vehicle's OBD device: where to fetch it and the functions it
 * supports. Field names are the JSON keys.
 */
public class FirmwareVersionConfig extends BaseJson
{
    private String FVC_VERSION = null;
    /**
     * 该版本支持的功能（DFF_ID），如 "1,2,3"
     */
    private String FVC_FUNCTIONS = null;
    private UserFirmwareUpdateHistory USER_FIRMWARE_UPDATE_HISTORY = null;

    private int FVC_ID;
    private String FVC_URL = null;

    public int getFVC_ID()
    {
        return FVC_ID;
    }

    public String getFVC_URL()
    {
        return FVC_URL;
    }

    public static final String FIRMWARE_DIR = "firmware";

    /**
     * The last update of the device's firmware, with the config of the version it runs.
     */
    public UserFirmwareUpdateHistory getUserFirmwareUpdateHistory()
    {
        return USER_FIRMWARE_UPDATE_HISTORY;
    }

    public void setUserFirmwareUpdateHistory(UserFirmwareUpdateHistory history)
    {
        this.USER_FIRMWARE_UPDATE_HISTORY = history;
    }

    public boolean isSupportFunction(int DFF_ID)
    {
        return contains(FVC_FUNCTIONS, DFF_ID);
    }

    /**
     * This version is not the one the device runs (or nothing is known of the device's version).
     */
    public boolean isVersionNew()
    {
        UserFirmwareUpdateHistory history = USER_FIRMWARE_UPDATE_HISTORY;
        if (history == null || history.getUFUH_TO_VERSION() == null) return FVC_VERSION != null;
        return FVC_VERSION != null && !FVC_VERSION.equals(history.getUFUH_TO_VERSION());
    }

    /**
     * Where the firmware file of this version is kept.
     */
    public File getFile(Context context)
    {
        return new File(new File(context.getFilesDir(), FIRMWARE_DIR), "fvc_" + FVC_ID + ".bin");
    }

    /**
     * The stored config of the vehicle's device, or null.
     */
    public static FirmwareVersionConfig getFirmwareVersionConfig(USER_VEHICLE vehicle)
    {
        return vehicle == null ? null : VehicleFirmwareOperation.getFirmwareVersionConfig(vehicle.getUV_ID());
    }

    /**
     * The firmware the device runs supports the function.
     */
    public static boolean hasFirmwareSupportFunction(USER_VEHICLE vehicle, int DFF_ID)
    {
        FirmwareVersionConfig config = getFirmwareVersionConfig(vehicle);
        UserFirmwareUpdateHistory history = config == null ? null : config.getUserFirmwareUpdateHistory();
        FirmwareVersionConfig link = history == null ? null : history.getLinkVersionConfig();
        return link != null && link.isSupportFunction(DFF_ID);
    }

    /**
     * Whether a comma separated list of numbers holds value.
     */
    static boolean contains(String list, int value)
    {
        if (list == null) return false;
        for (String item : list.split(","))
        {
            if (item.trim().equals(String.valueOf(value))) return true;
        }
        return false;
    }
}
