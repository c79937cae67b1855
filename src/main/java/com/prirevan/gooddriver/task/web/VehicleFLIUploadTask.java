/*
 * Uploads a vehicle's fuel-level data through the same key-update endpoint used for vehicle
 * attributes. When the server confirms, it logs the payload, starts a sync-flag task marking an
 * FLI change, and applies the data to the cached vehicle through the current user.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.controler.VehicleControler;
import com.prirevan.gooddriver.model.bean.USER;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.model.json.local.VehicleFLI_OBD_CAN;
import com.prirevan.gooddriver.task.model.UserSyncFlag;
import com.prirevan.gooddriver.task.web.extra.AbsWebResponseResult;
import com.prirevan.gooddriver.tool.LogHelper;

/**
 * 上传FLI数据
 */
public class VehicleFLIUploadTask extends BaseNodeJsTask
{
    private VehicleFLI_OBD_CAN mVehicleFLI = null;

    public VehicleFLIUploadTask(VehicleFLI_OBD_CAN vehicleFLI)
    {
        super("UserServices/UpdUserVehicleByKey");
        mVehicleFLI = vehicleFLI;
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception
    {
        // The payload is serialized twice, once for the request and once for the log after
        // success.
        String data = postData(mVehicleFLI.toJson());
        if (AbsWebResponseResult.isTrue(data))
        {
            LogHelper.write("VehicleFLIUploadTask" + mVehicleFLI.toJson());
            USER user = UserControler.getUser();
            if (user != null)
            {
                // Finds the cached vehicle by the UV_ID carried in the data; without a user or a
                // matching vehicle, neither the sync flag nor the local update happens.
                USER_VEHICLE vehicle = VehicleControler.getVehicleById(mVehicleFLI.getUV_ID());
                if (vehicle != null)
                {
                    // The sync-flag task is started before the local vehicle is updated and does
                    // not wait for it.
                    new VehicleSyncFlagUpdateTask(new UserSyncFlag().setVehicle(vehicle).addFLI()).start();
                    mVehicleFLI.updateVehicle(vehicle);
                    UserControler.updateUser(user);
                }
            }

            // Returns success whenever the server confirmed, even when no local vehicle was
            // updated.
            return TaskResult.SUCCEED;
        }
        return null;
    }
}
