/*
 * Saves, clears and reads one VehicleFLI object per vehicle for the current user.
 */
package com.prirevan.gooddriver.sqlite.common;

import com.prirevan.gooddriver.model.json.local.VehicleFLI;

public class VehicleFLIOperation extends BaseVehicleOperation {

    private final static String TYPE_VEHICLE_FLI = "VEHICLE_FLI";

    public static int addData(VehicleFLI vehicleFLI) {
        return updateOrInsertData(vehicleFLI.getVehicleId(), TYPE_VEHICLE_FLI, vehicleFLI.toJson());
    }

    public static int removeData(int vId) {
        // Stores null JSON instead of deleting the row, so getData(int) then returns null.
        return updateOrInsertData(vId, TYPE_VEHICLE_FLI, null);
    }

    public static VehicleFLI getData(int vId) {
        // Calls the inherited two-argument getData; this one-argument overload only adds parsing.
        String json = getData(vId, TYPE_VEHICLE_FLI);
        return json == null ? null : (VehicleFLI) (new VehicleFLI().parseJson(json));
    }

}
