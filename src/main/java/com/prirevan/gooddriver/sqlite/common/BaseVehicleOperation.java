/*
 * Saves and reads per-type JSON for the current user and one vehicle, passing the vehicle id
 * through as the row's UV_ID.
 */
package com.prirevan.gooddriver.sqlite.common;

class BaseVehicleOperation {

    static int updateOrInsertData(int vehicleId, String ucType, String json) {
        return UserCommonDatabaseAgent.updateOrInsertData(vehicleId, ucType, json);
    }

    static String getData(int vehicleId, String ucType) {
        return UserCommonDatabaseAgent.getData(vehicleId, ucType);
    }
}
