/*
 * Posts one vehicle's settings to the server. On success it clears the change flag on the local
 * copy and saves that copy back to the config store.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.MainApp;
import com.prirevan.gooddriver.model.json.setting.vehicle.UVS;
import com.prirevan.gooddriver.task.web.extra.AbsWebResponseResult;

public class UserVehicleSettingUploadTask extends BaseNodeJsTask
{
    private UVS mLocal = null;
    private UVS mUpload = null;

    /**
     * Uses the same object both as the payload and as the copy whose change flag is cleared.
     */
    public UserVehicleSettingUploadTask(UVS uvs)
    {
        this(uvs, uvs);
    }

    public UserVehicleSettingUploadTask(UVS local, UVS upload)
    {
        super("UserServices/UpdUserVehicleSetting");
        mLocal = local;
        mUpload = upload;
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception
    {
        if (AbsWebResponseResult.isTrue(postData(mUpload.toJson())))
        {
            // A null local copy is allowed; the upload still reports success but nothing is saved
            // locally.
            if (mLocal != null)
            {
                mLocal.setDataSetChanged(false);
                UVS.toConfig(MainApp.mApp, mLocal);
            }
            return TaskResult.SUCCEED;
        }

        return null;
    }
}
