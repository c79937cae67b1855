/*
 * Fetches maintenance data for one vehicle, with the user and vehicle ids in the URL. It copies
 * the correction time and current mileage into the given vehicle object and writes the current
 * user back. It then caches the next-maintenance list and the recommendation as JSON keyed by
 * UV_ID.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.controler.BaseControler;
import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.model.bean.USER_MAINTAIN_DATA;
import com.prirevan.gooddriver.model.bean.USER_MAINTAIN_VEHICLE;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.sqlite.common.VehicleMaintainProjectOperation;
import com.prirevan.gooddriver.sqlite.common.VehicleMaintainRecommendOperation;
import com.prirevan.gooddriver.tool.JsonHelper;

public class MaintainDataLoadTask extends BaseNodeJsTask {
    private USER_VEHICLE mVehicle;

    public MaintainDataLoadTask(USER_VEHICLE uv) {
        // uv must not be null, since its U_ID and UV_ID build the request path.
        super("MaintainServices/GetUserMaintainWithCycle/" + uv.getU_ID() + "/" + uv.getUV_ID());
        mVehicle = uv;
    }

    @Override
    protected AbsWebTask.TaskResult doInBackgroundBusiness() throws Exception {
        String data = getData();
        USER_MAINTAIN_DATA rData = BaseControler.getObject(data, USER_MAINTAIN_DATA.class);
        // An unparsable response returns null before any vehicle field or cache is touched.
        if (rData == null) return null;
        USER_MAINTAIN_VEHICLE rUV = rData.getUSER_VEHICLE();
        if (rUV != null) {
            mVehicle.setUV_CORRECTIONTIME(rUV.getUV_CORRECTIONTIME());
            mVehicle.setUV_CURRENT_MILEAGE(rUV.getUV_CURRENT_MILEAGE());
            UserControler.updateUser(UserControler.getUser());
        }
        // Each list is written only when the response carries it, so an absent list leaves the
        // earlier cached one in place.
        if (rData.getUSER_MAINTAIN_NEXTs() != null) {
            VehicleMaintainProjectOperation.updateOrInsertProjects(mVehicle.getUV_ID(), JsonHelper.toJSON(rData.getUSER_MAINTAIN_NEXTs()));
        }
        if (rData.getUSER_MAINTAIN_RECOMMEND() != null) {
            VehicleMaintainRecommendOperation.updateOrInsertRecommend(mVehicle.getUV_ID(), JsonHelper.toJSON(rData.getUSER_MAINTAIN_RECOMMEND()));
        }
        setParseResult(rData);
        return AbsWebTask.TaskResult.SUCCEED;
    }
}
