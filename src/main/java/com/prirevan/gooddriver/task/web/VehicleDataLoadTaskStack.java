/*
 * Loads a vehicle's settings and then its rearview device list by running both web tasks one after
 * the other on this task's background work.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.model.bean.USER_VEHICLE;

public class VehicleDataLoadTaskStack extends BaseNodeJsTask
{
    private USER_VEHICLE mVehicle = null;

    public VehicleDataLoadTaskStack(USER_VEHICLE vehicle)
    {
        super("VehicleDataLoadTaskStack");

        mVehicle = vehicle;
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception
    {
        // The outcomes of both inner tasks are ignored, so this task reports success even when
        // either load fails.
        new UserVehicleSettingLoadTask(mVehicle).doWebTask();// 获取车辆UVS
        new UserRearviewDeviceLoadTask(mVehicle).doWebTask();// 获取行车记录仪列表

        return TaskResult.SUCCEED;
    }
}
