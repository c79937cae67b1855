/*
 * Loads a route's points by route id, first from the local database and otherwise from the route
 * service. A cached line that converts to a result is returned after a one-second pause. A fetched
 * line is parsed, and its raw text is saved to the database only when it converts.
 */
package com.prirevan.gooddriver_connect.task;

import com.prirevan.gooddriver.controler.BaseControler;
import com.prirevan.gooddriver.model.bean.ROUTE_LINE;
import com.prirevan.gooddriver.model.local.RouteLineResult;
import com.prirevan.gooddriver.sqlite.vehicle.route.RouteResultDatabaseOperation;
import com.prirevan.gooddriver.task.web.BaseNodeJsTask;

/**
 * 行车路线
 * <p>
 * <br><br>输入：<br>R_ID:行车路线ID;
 * <br><br>输出：<br>路线信息
 */
public class RouteLineLoadTask extends BaseNodeJsTask {
    private long R_ID = 0;

    /**
     * The ids string is appended as a path segment, so 42 gives
     * "RouteServices/GetRouteLatLngsJump/42".
     */
    public static String getRouteLineUrl(String ids) {
        return "RouteServices/GetRouteLatLngsJump/" + ids;
    }

    public RouteLineLoadTask(long rid) {
        super(getRouteLineUrl(rid + ""));
        R_ID = rid;
    }

    @Override
    protected TaskResult doLocalTask() {
        ROUTE_LINE mRL = RouteResultDatabaseOperation.getRouteLine(R_ID);
        RouteLineResult result = ROUTE_LINE.getRouteLineResult(mRL);
        if (result != null) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }

            setParseResult(result);
            return TaskResult.SUCCEED;
        }
        // Falls back to the base local behaviour when nothing usable is cached.
        return super.doLocalTask();
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception {
        String data = getData();

        ROUTE_LINE mRL = BaseControler.getObject(data, ROUTE_LINE.class);
        if (mRL == null) return null;

        RouteLineResult result = ROUTE_LINE.getRouteLineResult(mRL);
        // Stores the raw reply text, not the parsed object, keyed by route id. SUCCEED is returned
        // even when result is null, so the parse result can be null.
        if (result != null) RouteResultDatabaseOperation.setRouteLine(R_ID, data);

        setParseResult(result);
        return TaskResult.SUCCEED;
    }
}
