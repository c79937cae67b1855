/*
 * Loads vehicle check reports from the server into the local check database. One constructor
 * builds a request for the latest report of each type. The other asks for a single report by
 * UVCR_ID and sets single, which changes how doInBackgroundBusiness parses and stores the reply.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.model.BaseJson;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.obd.vehicle.model.VehicleCheckReport;
import com.prirevan.gooddriver.sqlite.vehicle2.check.CheckDatabaseAgent;
import com.prirevan.gooddriver.task.web.extra.WebResponseException;

import java.util.List;

public class VehicleCheckReportLoadTask extends BaseNodeJsTask
{
    /**
     * Chooses the parse path: a single report object when true, a list of reports when false.
     */
    private boolean single = false;
    /**
     * Kept so that the list path can delete this vehicle's stored reports before inserting the new
     * ones.
     */
    private int UV_ID = 0;

    public VehicleCheckReportLoadTask(USER_VEHICLE vehicle)
    {
        super("UserServices/GetLastCheckReportListOfType/" + vehicle.getU_ID() + "/" + vehicle.getUV_ID());
        UV_ID = vehicle.getUV_ID();
    }

    public VehicleCheckReportLoadTask(USER_VEHICLE vehicle, int UVCR_ID)
    {
        super("UserServices/GetLastCheckReport/" + vehicle.getU_ID() + "/" + vehicle.getUV_ID() + "/" + UVCR_ID);
        single = true;
        UV_ID = vehicle.getUV_ID();
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception
    {
        if (single)
        {
            try
            {
                String data = getData();
                if (data != null)
                {
                    VehicleCheckReport report = (VehicleCheckReport) new VehicleCheckReport().parseJson(data);
                    if (report != null)
                    {
                        // The single report is added without deleting anything, and the local row
                        // id returned by the database is copied onto the report before it is
                        // published.
                        int LUVCR_ID = CheckDatabaseAgent.addUploadReport(report);
                        report.setLUVCR_ID(LUVCR_ID);
                        setParseResult(report);

                        return TaskResult.SUCCEED;
                    }
                }
            } catch (WebResponseException e)
            {
                // A missing report counts as success with no parse result. Any other web error is
                // rethrown, unlike the settings load task, which swallows it.
                if (e.getError().isNoRecord())
                    return TaskResult.SUCCEED;
                else
                    throw e;
            }
        } else
        {
            List<VehicleCheckReport> list = BaseJson.parseList(getData(), VehicleCheckReport.class);
            if (list != null)
            {
                // Deletion runs only after a non-null list has been parsed, so the stored reports
                // for UV_ID are replaced as a set; a failed parse leaves the old rows untouched.
                CheckDatabaseAgent.deleteUploadReport(UV_ID);
                CheckDatabaseAgent.addReportList(list);
                setParseResult(list);

                return TaskResult.SUCCEED;
            }
        }
        return null;
    }
}
