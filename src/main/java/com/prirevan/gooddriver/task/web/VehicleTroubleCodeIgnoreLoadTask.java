/*
 * Loads the list of ignored trouble codes for a vehicle, parses it, merges it into the local
 * trouble database and sets it as the task result.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.model.json.check.VEHICLE_TROUBLE_CODE_IGNORE;
import com.prirevan.gooddriver.sqlite.vehicle2.trouble.TroubleDatabaseAgent;

import java.util.List;

/**
 * 获取车辆忽略故障码列表
 */

public class VehicleTroubleCodeIgnoreLoadTask extends BaseNodeJsTask {

    private USER_VEHICLE mVehicle;

    public VehicleTroubleCodeIgnoreLoadTask(USER_VEHICLE userVehicle) {
        super("OBDServices/getTroubleCodeIgnore/" + userVehicle.getU_ID() + "/" + userVehicle.getUV_ID());
        mVehicle = userVehicle;
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception {
        List<VEHICLE_TROUBLE_CODE_IGNORE> list = VEHICLE_TROUBLE_CODE_IGNORE.parseList(getData(), VEHICLE_TROUBLE_CODE_IGNORE.class);
        if (list != null) {
            // Keyed by UV_ID; this runs only when parsing returned a list, otherwise nothing is
            // stored and null is returned.
            TroubleDatabaseAgent.addIgnoreListIfNeed(mVehicle.getUV_ID(), list);
            setParseResult(list);
            return TaskResult.SUCCEED;
        }
        return null;
    }

}
