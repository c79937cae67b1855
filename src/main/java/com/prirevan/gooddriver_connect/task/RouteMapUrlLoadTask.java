/*
 * Fetches the stored map image path for a route. When the reply names a png, it removes the
 * quotes, formats the path into a full URL, saves it against the route id and sets it as the
 * result. An empty reply gives null; a reply without png still returns SUCCEED but sets no result.
 */
package com.prirevan.gooddriver_connect.task;

import com.prirevan.gooddriver.sqlite.vehicle.route.VehicleRouteDatabaseOperation;
import com.prirevan.gooddriver.task.web.BaseNodeJsTask;
import com.prirevan.gooddriver.task.web.BaseWebTask;
import com.prirevan.gooddriver.tool.StringHelper;

/**
 * 获取路线对应genmappath
 * <p>
 * <br><br>输入：<br>R_ID:路线ID;
 * <br><br>输出：<br>genmappath
 */
public class RouteMapUrlLoadTask extends BaseNodeJsTask {
    private long R_ID = 0;

    public RouteMapUrlLoadTask(long rid) {
        super("RouteServices/GetRouteMapPathByRid/" + rid);
        R_ID = rid;
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception {
        String data = getData();
        if (StringHelper.isNull(data)) return null;

        if (data.contains("png")) {
            // Quote characters are removed so formatUrl receives the bare path.
            data = data.replace("\"", "");
            String mapPath = BaseWebTask.formatUrl(data);
            VehicleRouteDatabaseOperation.updateMapPathByRId(R_ID, mapPath);
            setParseResult(mapPath);
        }

        return TaskResult.SUCCEED;
    }
}
