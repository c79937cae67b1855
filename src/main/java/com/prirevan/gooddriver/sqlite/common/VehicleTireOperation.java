/*
 * Keeps per-vehicle tire data as JSON under three type keys in the BaseVehicleOperation store: a
 * list of analyzed route tire entries, the last tire state, and a setting for ignoring tire
 * pressure data.
 */
package com.prirevan.gooddriver.sqlite.common;

import com.prirevan.gooddriver.model.json.local.VehicleTireIgnore;
import com.prirevan.gooddriver.model.json.route.ANALYZE_ROUTE_TIRE;
import com.prirevan.gooddriver.model.json.route.UV_LAST_TIRE;

import java.util.List;

public class VehicleTireOperation extends BaseVehicleOperation
{
    private static final String TYPE_VEHICLE_ROUTE_TIRE = "VEHICLE_TIRE";//车辆轮胎数据
    private static final String TYPE_VEHICLE_LAST_TIRE = "VEHICLE_LAST_TIRE";//车辆最后一次轮胎状态
    private static final String TYPE_VEHICLE_TIRE_IGNORED = "VEHICLE_TIRE_IGNORED";//忽略轮胎气压数据

    /**
     * The JSON string is stored exactly as given, with no serialization here, so the caller must
     * pass text that ANALYZE_ROUTE_TIRE.parseList can read back as a list.
     */
    public static int updateOrInsertVehicleRouteTire(int uv_id, String json) {
        return updateOrInsertData(uv_id, TYPE_VEHICLE_ROUTE_TIRE, json);
    }

    public static List<ANALYZE_ROUTE_TIRE> getVehicleRouteTire(int uv_id) {
        return ANALYZE_ROUTE_TIRE.parseList(getData(uv_id, TYPE_VEHICLE_ROUTE_TIRE), ANALYZE_ROUTE_TIRE.class);
    }

    public static int updateOrInsertVehicleTireIgnored(VehicleTireIgnore ignored) {
        // The record is keyed by the object's own getVehicleId, while the matching getter takes
        // uv_id, so the two must hold the same id.
        return updateOrInsertData(ignored.getVehicleId(), TYPE_VEHICLE_TIRE_IGNORED, ignored.toJson());
    }

    public static VehicleTireIgnore getVehicleTireIgnored(int uv_id) {
        String json = getData(uv_id, TYPE_VEHICLE_TIRE_IGNORED);
        return json == null ? null : (VehicleTireIgnore) new VehicleTireIgnore().parseJson(json);
    }

    public static int updateOrInsertVehicleLastTire(int uv_id, UV_LAST_TIRE last_tire) {
        return updateOrInsertData(uv_id, TYPE_VEHICLE_LAST_TIRE, last_tire.toJson());
    }

    public static UV_LAST_TIRE getVehicleLastTire(int uv_id) {
        String json = getData(uv_id, TYPE_VEHICLE_LAST_TIRE);
        return json == null ? null : (UV_LAST_TIRE) new UV_LAST_TIRE().parseJson(json);
    }
}
