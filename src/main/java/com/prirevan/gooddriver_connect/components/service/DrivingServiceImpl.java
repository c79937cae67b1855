/*
 * Hooks into DrivingService's route lifecycle. On create, it starts power tracking only when the
 * vehicle's UV_IS_STAT_ELE is 1 and the device connection is not a simulation. Each update pushes
 * duration and mileage to the road widget. On destroy, it sends -1, -1 to the widget and ends any
 * tracking, saving the result against the route.
 */
package com.prirevan.gooddriver_connect.components.service;

import com.prirevan.gooddriver.module.driving.DrivingService;
import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver_connect.module.widget.VehicleRoadWidgetProviderManager;

public class DrivingServiceImpl extends DrivingService
{
    private DrivingConsumption mDrivingConsumption;
    @Override
    protected void onDrivingServiceCreate(LocalRoute localRoute)
    {
        super.onDrivingServiceCreate(localRoute);
        if (localRoute.getVehicle() != null && localRoute.getVehicle().getUV_IS_STAT_ELE() == 1)
        {
            if (!localRoute.getDeviceConnect().isTypeSimulation())
            {
                mDrivingConsumption = new DrivingConsumption(getContext());
            }
        }
    }

    @Override
    protected void onDrivingServiceDestroy(LocalRoute localRoute)
    {
        super.onDrivingServiceDestroy(localRoute);
        VehicleRoadWidgetProviderManager.onDrivingUpdate(-1, -1);
        if (mDrivingConsumption != null)
        {
            mDrivingConsumption.stopDrivingConsumption(localRoute);
            // Clearing the reference makes a later destroy skip the stop.
            mDrivingConsumption = null;
        }
    }

    @Override
    protected void onDrivingUpdate(LocalRoute localRoute)
    {
        super.onDrivingUpdate(localRoute);
        // Mileage is multiplied by 1000 and truncated to an int, so 12.3456 becomes 12345.
        VehicleRoadWidgetProviderManager.onDrivingUpdate(localRoute.getLocalRouteCal().getTimeLength(), (int) (localRoute.getLocalRouteCal().getMileage() * 1000));
    }
}
