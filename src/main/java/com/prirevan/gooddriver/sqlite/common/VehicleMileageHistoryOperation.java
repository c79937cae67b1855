/*
 * Keeps a single mileage history JSON per vehicle for the current user.
 */
package com.prirevan.gooddriver.sqlite.common;

import com.prirevan.gooddriver.controler.BaseControler;
import com.prirevan.gooddriver.model.bean.USER_MILEAGE_HISTORY;

public class VehicleMileageHistoryOperation extends BaseVehicleOperation {

    private static final String TYPE_MILEAGE_HISTROY = "USER_MILEAGE_HISTORY";

    public static int updateOrInsertHistory(int vehicleId, String json) {
        return updateOrInsertData(vehicleId, TYPE_MILEAGE_HISTROY, json);
    }

    /**
     * Each save overwrites the row, so this returns the most recently saved history, parsed by
     * BaseControler.getObject.
     */
    public static USER_MILEAGE_HISTORY getLastHistory(int vehicleId) {
        String json = getData(vehicleId, TYPE_MILEAGE_HISTROY);
        return BaseControler.getObject(json, USER_MILEAGE_HISTORY.class);
    }
}
