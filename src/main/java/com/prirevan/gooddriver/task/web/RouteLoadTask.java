/*
 * Loads one day's routes for a user and replaces that day's local routes with them. It clears
 * cached result data for each server route, stores the list and records each route's power
 * consumption. Error codes 200001 and 200521 clear the local day and count as success.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.controler.BaseControler;
import com.prirevan.gooddriver.model.bean.ROUTE;
import com.prirevan.gooddriver.sqlite.vehicle.route.RouteResultDatabaseOperation;
import com.prirevan.gooddriver.sqlite.vehicle.route.VehicleRouteDatabaseOperation;
import com.prirevan.gooddriver.task.web.extra.WebResponseException;
import com.prirevan.gooddriver.util.TimeUtils;

import java.util.Date;
import java.util.List;

public class RouteLoadTask extends BaseNodeJsTask {
    private Date mDate = null;

    public RouteLoadTask(int uId, Date date) {
        super("RouteServices/GetRoutesWithAnalyseByUId/" + uId + "/" + TimeUtils.date2String(date, "yyyy-MM-dd"));
        mDate = date;
    }

    @Override
    protected AbsWebTask.TaskResult doInBackgroundBusiness() throws Exception {
        String data;
        try {
            data = getData();
        } catch (WebResponseException e) {
            //这两个错误码视为当日无数据，清除本地当日行程
            switch (e.getError().getErrorCode()) {
                case 200001:
                case 200521:
                    // The day is cleared with the exact Date instant that was passed in, the same
                    // one used for the request path.
                    VehicleRouteDatabaseOperation.deleteRouteByDate(mDate.getTime(), null);
                    return AbsWebTask.TaskResult.SUCCEED;
                default:
                    throw e;
            }
        }
        List<ROUTE> rds = BaseControler.getList(data, ROUTE.class);
        // An unparsable list returns null before anything local is deleted.
        if (rds == null) return null;
        StringBuilder r_ids = null;
        for (ROUTE route : rds) {
            if (route.getR_ID() <= 0) continue;
            if (r_ids == null) r_ids = new StringBuilder();
            else r_ids.append(",");
            r_ids.append(route.getR_ID());
        }
        VehicleRouteDatabaseOperation.deleteRouteByDate(mDate.getTime(), null);
        //删除行程结果
        for (ROUTE route : rds) {
            // Routes without a positive server R_ID have no result data to clear.
            if (route.getR_ID() <= 0) continue;
            RouteResultDatabaseOperation.deleteRouteData(route.getR_ID());
        }
        VehicleRouteDatabaseOperation.addUploadRouteList(rds);
        for (ROUTE route : rds) {
            // Every returned route is marked with LR_UPLOAD 1 and LR_TYPE 0 for the caller,
            // including routes that have no consumption.
            route.setLR_UPLOAD(1);
            route.setLR_TYPE(0);
            if (route.getR_POWER_CONSUMPTION() == null) continue;
            // Consumption is keyed by server R_ID when it is positive, and by the local LR_ID
            // otherwise.
            if (route.getR_ID() > 0) {
                RouteResultDatabaseOperation.setRouteConsumption(route.getR_ID(), route.getR_POWER_CONSUMPTION());
            } else {
                RouteResultDatabaseOperation.setLocalRouteConsumption(route.getLR_ID(), route.getR_POWER_CONSUMPTION());
            }
        }
        setParseResult(rds);
        return AbsWebTask.TaskResult.SUCCEED;
    }
}
