/*
 * Posts one check report to the server and records the server-assigned UVCR_ID locally. After a
 * successful post it updates the stored report and starts a sync-flag task that marks a fault
 * change for the report's user and vehicle.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.obd.vehicle.model.VehicleCheckReport;
import com.prirevan.gooddriver.sqlite.vehicle2.check.CheckDatabaseAgent;
import com.prirevan.gooddriver.task.model.UserSyncFlag;

/**
 * 上传车辆检查结果
 */
public class VehicleCheckReportUploadTask extends BaseNodeJsTask
{
    private VehicleCheckReport mReport = null;

    public VehicleCheckReportUploadTask(VehicleCheckReport report)
    {
        super("UserServices/AddCheckReport");
        mReport = report;
        // Sets this task's retry count to 1.
        setRetryCount(1);
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception
    {
        String data = postData(mReport.toJson());
        if (data != null)
        {
            // The reply body must be a plain integer id; any other reply throws
            // NumberFormatException, and the local report is not updated.
            mReport.setUVCR_ID(Integer.parseInt(data));
            CheckDatabaseAgent.updateReport(mReport);
            // Launched with start() instead of being run inline, so success is returned without
            // waiting on this follow-up task.
            new VehicleSyncFlagUpdateTask(new UserSyncFlag().setVehicle(mReport.getU_ID(), mReport.getUV_ID()).addFault()).start();
            return TaskResult.SUCCEED;
        }
        return null;
    }
}
