/*
 * Saves, clears and reads one brand command version per vehicle for the current user.
 */
package com.prirevan.gooddriver.sqlite.common;

import com.prirevan.gooddriver.obd.can.BRAND_DATA_COMMAND.BrandCommandVersion;

public class VehicleBrandCommandVersionOperation extends BaseVehicleOperation {
    private static final String TYPE_BRAND_COMMAND_VERSION = "BRAND_COMMAND_VERSION";

    public static int updateCommandVersion(BrandCommandVersion commandVersion) {
        // The row key comes from the object's own UV_ID, not from a separate argument.
        return updateOrInsertData(commandVersion.getUV_ID(), TYPE_BRAND_COMMAND_VERSION, commandVersion.toJson());
    }

    public static int removeCommandVersion(int vehicleId) {
        // Clearing writes a null JSON value into the row instead of deleting it.
        return updateOrInsertData(vehicleId, TYPE_BRAND_COMMAND_VERSION, null);
    }

    public static BrandCommandVersion getCommandVersion(int vehicleId) {
        String json = getData(vehicleId, TYPE_BRAND_COMMAND_VERSION);
        return (BrandCommandVersion) new BrandCommandVersion().parseJson(json);
    }
}
