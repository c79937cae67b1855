/*
 * Fetches a vehicle's tire data, parses it into ANALYZE_ROUTE_TIRE items, caches the raw response
 * for that vehicle and sets the parsed list as the task result.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.model.json.route.ANALYZE_ROUTE_TIRE;
import com.prirevan.gooddriver.sqlite.common.VehicleTireOperation;

import java.util.List;

/**
 * 车辆轮胎
 */

public class VehicleTiresLoadTask extends BaseNodeJsTask {

    private int UV_ID;

    public VehicleTiresLoadTask(USER_VEHICLE userVehicle) {
        super("TireServices/GetLastDayTire/" + userVehicle.getU_ID() + "/" + userVehicle.getUV_ID() + "/-1");
        UV_ID = userVehicle.getUV_ID();
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception {
        String tires = getData();
        List<ANALYZE_ROUTE_TIRE> list = ANALYZE_ROUTE_TIRE.parseList(tires, ANALYZE_ROUTE_TIRE.class);
        if (list != null) {
            // The raw JSON string, not the list, is cached under UV_ID, and only once parsing has
            // returned a non-null list.
            VehicleTireOperation.updateOrInsertVehicleRouteTire(UV_ID, tires);
            setParseResult(list);
            return TaskResult.SUCCEED;
        }
        return null;
    }

}
