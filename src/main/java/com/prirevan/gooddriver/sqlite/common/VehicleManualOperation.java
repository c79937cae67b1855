/*
 * Keeps one user manual JSON per vehicle for the current user, replaced on each save and parsed
 * into USER_MANUAL by BaseControler.getObject on read.
 */
package com.prirevan.gooddriver.sqlite.common;

import com.prirevan.gooddriver.controler.BaseControler;
import com.prirevan.gooddriver.model.bean.USER_MANUAL;

public class VehicleManualOperation extends BaseVehicleOperation {

    private static final String TYPE_MANUAL = "USER_MANUAL";

    public static int updateOrInsertManual(int vehicleId, String json) {
        return updateOrInsertData(vehicleId, TYPE_MANUAL, json);
    }

    public static USER_MANUAL getUserManual(int vehicleId) {
        String json = getData(vehicleId, TYPE_MANUAL);
        return BaseControler.getObject(json, USER_MANUAL.class);
    }
}
