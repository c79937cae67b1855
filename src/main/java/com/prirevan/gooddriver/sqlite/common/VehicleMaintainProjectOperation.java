/*
 * Saves one maintenance project JSON list per vehicle for the current user and reads it back as
 * USER_MAINTAIN_PROJECT objects through BaseControler.getList, which also receives null when
 * nothing is stored.
 */
package com.prirevan.gooddriver.sqlite.common;

import com.prirevan.gooddriver.controler.BaseControler;
import com.prirevan.gooddriver.model.bean.USER_MAINTAIN_PROJECT;

import java.util.List;

public class VehicleMaintainProjectOperation extends BaseVehicleOperation {

    private static final String TYPE_MAINTAIN_PROJECT = "USER_MAINTAIN_PROJECT";

    public static int updateOrInsertProjects(int vehicleId, String json) {
        return updateOrInsertData(vehicleId, TYPE_MAINTAIN_PROJECT, json);
    }

    public static List<USER_MAINTAIN_PROJECT> getMaintainProject(int vehicleId) {
        String json = getData(vehicleId, TYPE_MAINTAIN_PROJECT);
        return BaseControler.getList(json, USER_MAINTAIN_PROJECT.class);
    }
}
