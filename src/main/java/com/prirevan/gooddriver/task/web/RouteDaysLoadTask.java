/*
 * Loads per-month route totals for a user, passes them to
 * RouteMonthDatabaseOperation.updateRouteDays and exposes them as the parse result. A null parse
 * yields a null result, and nothing is written.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.controler.BaseControler;
import com.prirevan.gooddriver.model.bean.ROUTE_MONTH;
import com.prirevan.gooddriver.sqlite.vehicle.route.RouteMonthDatabaseOperation;

import java.util.ArrayList;

public class RouteDaysLoadTask extends BaseNodeJsTask {

    public RouteDaysLoadTask(int uId) {
        super("RouteServices/GetALLRoutesTotalByUId/" + uId);
    }

    @Override
    protected AbsWebTask.TaskResult doInBackgroundBusiness() throws Exception {
        ArrayList<ROUTE_MONTH> rms = BaseControler.getList(getData(), ROUTE_MONTH.class);
        if (rms == null) return null;
        RouteMonthDatabaseOperation.updateRouteDays(rms);
        setParseResult(rms);
        return AbsWebTask.TaskResult.SUCCEED;
    }
}
