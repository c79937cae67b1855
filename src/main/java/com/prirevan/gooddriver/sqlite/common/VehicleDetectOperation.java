/*
 * Stores three detection records per vehicle for the current user, each under its own type name: a
 * detect list, an in-progress detecting object and route detect data. Writers save the caller's
 * JSON as given. Readers hand the stored text, null included, to BaseControler's list or object
 * parser.
 */
package com.prirevan.gooddriver.sqlite.common;

import com.prirevan.gooddriver.controler.BaseControler;
import com.prirevan.gooddriver.model.bean.ROUTE_DETECT_DATA;
import com.prirevan.gooddriver.model.bean.VEHICLE_SYSTEM_DETECT;
import com.prirevan.gooddriver.model.localbean.DETECTING_DATA;

import java.util.List;

public class VehicleDetectOperation extends BaseVehicleOperation {

    private static final String TYPE_VEHICLE_DETECT = "VEHICLE_DETECT";

    /**
     * Each write replaces the previous detect JSON for this vehicle instead of adding to it.
     */
    public static int updateOrInsertVehicleDetect(int vehicleId, String json) {
        return updateOrInsertData(vehicleId, TYPE_VEHICLE_DETECT, json);
    }

    public static List<VEHICLE_SYSTEM_DETECT> getVehicleDetect(int vehicleId) {
        String json = getData(vehicleId, TYPE_VEHICLE_DETECT);
        // Returns whatever getList makes of the stored text, including when no row exists and json
        // is null.
        return BaseControler.getList(json, VEHICLE_SYSTEM_DETECT.class);
    }

    private static final String TYPE_DETECTING_VEHICLE = "DETECTING_VEHICLE";

    public static int updateOrInsertDetectingData(int vehicleId, String json) {
        return updateOrInsertData(vehicleId, TYPE_DETECTING_VEHICLE, json);
    }

    public static DETECTING_DATA getDetectingData(int vehicleId) {
        String json = getData(vehicleId, TYPE_DETECTING_VEHICLE);
        return BaseControler.getObject(json, DETECTING_DATA.class);
    }

    private static final String TYPE_ROUTE_DETECT_DATA = "ROUTE_DETECT_DATA";

    public static int updateOrInsertRouteDetectData(int vehicleId, String json) {
        return updateOrInsertData(vehicleId, TYPE_ROUTE_DETECT_DATA, json);
    }

    public static ROUTE_DETECT_DATA getRouteDetectData(int vehicleId) {
        String json = getData(vehicleId, TYPE_ROUTE_DETECT_DATA);
        return BaseControler.getObject(json, ROUTE_DETECT_DATA.class);
    }
}
