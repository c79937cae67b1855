package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.MainApp;
import com.prirevan.gooddriver.obd.config.VehicleConfig;
import com.prirevan.gooddriver.obd.can.BRAND_DATA_COMMAND;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.sqlite.common.VehicleBrandCommandVersionOperation;

/**
 * Reloads one vehicle's data commands after the vehicle changed: its config is cleared, the
 * vehicle, brand and clear commands are downloaded, and the stored command version is rebased.
 */
public class BrandCommandLoadTaskStack extends BaseNodeJsTask {

    private final USER_VEHICLE mVehicle;

    public BrandCommandLoadTaskStack(USER_VEHICLE vehicle) {
        super("BrandCommandLoadTaskStack");
        mVehicle = vehicle;
    }

    /**
     * Each download runs whatever the one before returned; the stack itself always succeeds.
     */
    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception {
        VehicleConfig.clearVehicleConfig(MainApp.mApp, mVehicle.getUV_ID());
        new VehicleDataCommandLoadTask(mVehicle).doTaskSync();
        new BrandDataCommandLoadTask(mVehicle).doTaskSync();
        new BrandDataCommandClearLoadTask(mVehicle).doTaskSync();
        BRAND_DATA_COMMAND.BrandCommandVersion version = VehicleBrandCommandVersionOperation.getCommandVersion(mVehicle.getUV_ID());
        if (version != null) {
            version.reBase();
            VehicleBrandCommandVersionOperation.updateCommandVersion(version);
        }
        return TaskResult.SUCCEED;
    }
}
