/*
 * Downloads the owner's manual for a vehicle and stamps brand, logo, series and model from the
 * local vehicle onto it. It then caches the manual as JSON keyed by UV_ID. A no-record error
 * stores null for that vehicle and counts as success, and any other WebResponseException
 * propagates.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.controler.BaseControler;
import com.prirevan.gooddriver.model.bean.USER_MANUAL;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.sqlite.common.VehicleManualOperation;
import com.prirevan.gooddriver.task.web.extra.WebResponseException;
import com.prirevan.gooddriver.tool.JsonHelper;

public class ManualLoadTask extends BaseNodeJsTask {
    private USER_VEHICLE mVehicle = null;

    public ManualLoadTask(USER_VEHICLE uv) {
        // The path carries U_ID, UV_ID and DVN_ID, so uv must not be null.
        super("MaintainServices/GetUserManual/" + uv.getU_ID() + "/" + uv.getUV_ID() + "/" + uv.getDVN_ID());
        mVehicle = uv;
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception {
        String data;
        try {
            data = getData();
        } catch (WebResponseException e) {
            if (e.getError().isNoRecord()) {//没有记录，保存空数据
                // Writing null replaces any manual cached earlier for this vehicle.
                VehicleManualOperation.updateOrInsertManual(mVehicle.getUV_ID(), null);
                return AbsWebTask.TaskResult.SUCCEED;
            } else throw e;
        }
        USER_MANUAL user_manual = BaseControler.getObject(data, USER_MANUAL.class);
        // An unparsable response returns null and leaves the cache unchanged.
        if (user_manual == null) return null;
        // These display fields always come from the local vehicle, overriding whatever the
        // response held.
        user_manual.setDVN_BRAND(mVehicle.getDB_NAME());
        user_manual.setDVN_BRAND_LOGO(mVehicle.getDB_LOGO_NEW());
        user_manual.setDVN_SERIES(mVehicle.getDVS_NAME());
        user_manual.setDVN_TYPE(mVehicle.getDV_MODEL());
        VehicleManualOperation.updateOrInsertManual(mVehicle.getUV_ID(), JsonHelper.toJSON(user_manual));
        setParseResult(user_manual);
        return AbsWebTask.TaskResult.SUCCEED;
    }
}
