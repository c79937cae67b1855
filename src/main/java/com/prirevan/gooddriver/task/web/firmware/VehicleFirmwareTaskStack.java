/*
 * Runs the three vehicle firmware loads synchronously, in order: function list, purchase records,
 * then latest version. Each step runs only if the one before returned SUCCEED, and the first
 * result other than SUCCEED is returned.
 */
package com.prirevan.gooddriver.task.web.firmware;

import com.prirevan.gooddriver.model.bean.USER_VEHICLE;

public class VehicleFirmwareTaskStack extends FirmwareBaseTask {

    private USER_VEHICLE mVehicle;

    public VehicleFirmwareTaskStack(USER_VEHICLE vehicle) {
        super("VehicleFirmwareTaskStack");
        mVehicle = vehicle;
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception {
        TaskResult taskResult = new VehicleFirmwareFunctionLoadTask(mVehicle).doTaskSync();
        if (taskResult == TaskResult.SUCCEED) {
            taskResult = new VehicleFirmwareFunctionBuyLoadTask(mVehicle).doTaskSync();
            if (taskResult == TaskResult.SUCCEED) {
                taskResult = new VehicleFirmwareVersionLoadTask(mVehicle).doTaskSync();
            }
        }

        return taskResult;
    }

}
