/*
 * Keeps one maintenance recommendation per vehicle for the current user as raw JSON; each save
 * replaces the last, and the reader passes the stored text, null included, to
 * BaseControler.getObject.
 */
package com.prirevan.gooddriver.sqlite.common;

import com.prirevan.gooddriver.controler.BaseControler;
import com.prirevan.gooddriver.model.bean.USER_MAINTAIN_RECOMMEND;

public class VehicleMaintainRecommendOperation extends BaseVehicleOperation {

    private static final String TYPE_MAINTAIN_RECOMMEND = "USER_MAINTAIN_RECOMMEND";

    public static int updateOrInsertRecommend(int vehicleId, String json) {
        return updateOrInsertData(vehicleId, TYPE_MAINTAIN_RECOMMEND, json);
    }

    public static USER_MAINTAIN_RECOMMEND getMaintainRecommend(int vehicleId) {
        String json = getData(vehicleId, TYPE_MAINTAIN_RECOMMEND);
        return BaseControler.getObject(json, USER_MAINTAIN_RECOMMEND.class);
    }
}
