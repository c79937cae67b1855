/*
 * Downloads a vehicle's CAN fuel-level data, applies it to the matching cached vehicle when a user
 * is logged in, and returns the parsed object. The vehicle is found by the UV_ID in the reply, not
 * by the vehicle used to build the request path.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.controler.VehicleControler;
import com.prirevan.gooddriver.model.bean.USER;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.model.json.local.VehicleFLI_OBD_CAN;

/**
 * 读取车辆FLI数据
 */
public class VehicleFLILoadTask extends BaseNodeJsTask
{
    public VehicleFLILoadTask(USER_VEHICLE vehicle)
    {
        super("OBDServices/GetCanOilVolume/" + vehicle.getU_ID() + "/" + vehicle.getUV_ID());
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception
    {
        String data = getData();
        if (data != null)
        {
            VehicleFLI_OBD_CAN vehicleFLIObdCan = (VehicleFLI_OBD_CAN) new VehicleFLI_OBD_CAN().parseJson(data);
            if (vehicleFLIObdCan != null)
            {
                // Local updating needs both a current user and a cached vehicle matching the
                // reply's UV_ID; if either is missing, that step is skipped silently.
                USER user = UserControler.getUser();
                if (user != null)
                {
                    USER_VEHICLE vehicle = VehicleControler.getVehicleById(vehicleFLIObdCan.getUV_ID());
                    if (vehicle != null)
                    {
                        vehicleFLIObdCan.updateVehicle(vehicle);
                        // Passes the user to updateUser after the vehicle object has been changed
                        // in place.
                        UserControler.updateUser(user);
                    }
                }

                // Published and counted as success even when no local vehicle was updated.
                setParseResult(vehicleFLIObdCan);
                return TaskResult.SUCCEED;
            }
        }
        return null;
    }
}
