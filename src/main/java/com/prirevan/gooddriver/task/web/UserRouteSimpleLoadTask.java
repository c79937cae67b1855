/*
 * Downloads the user's simple route list after the newest locally stored route id and saves it.
 * The endpoint is built with a ? placeholder that is swapped for that id at run time. Each parsed
 * route is stamped with the user id before storing, and routes that fail to parse are skipped. The
 * whole run holds a class-wide lock.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.module.analyze.model.RouteSimple;
import com.prirevan.gooddriver.sqlite.analyze.AnalyzeDatabaseAgent;
import com.prirevan.gooddriver.tool.LogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 行程简要列表
 */
public class UserRouteSimpleLoadTask extends BaseNodeJsTask {

    private int U_ID;

    public UserRouteSimpleLoadTask(int u_id) {
        super("AnalyzeServices/GetUserRouteList/" + u_id + "/?");
        U_ID = u_id;
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception {
        synchronized (UserRouteSimpleLoadTask.class) {
            long id = AnalyzeDatabaseAgent.getLastRouteId(U_ID);
            // A negative id from the database becomes 0, which asks from the start.
            if (id < 0) id = 0;

            // Example: a last stored id of 57 ends the path in /57, while no stored routes (id
            // below 0) ends it in /0.
            String data = getData(getUrl().replace("?", id + ""));
            if (data == null) return null;
            JSONArray jsonArray = new JSONArray(data);
            List<RouteSimple> lines = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                RouteSimple route = (RouteSimple) new RouteSimple().parseJson(jsonArray.getJSONObject(i));
                if (route != null) {
                    route.setU_ID(U_ID);
                    lines.add(route);
                }
            }
            // Passes whether this was an incremental fetch (id not 0) to addRouteList.
            AnalyzeDatabaseAgent.addRouteList(lines, id != 0);

            setParseResult(lines);
            LogHelper.d("UserRouteSimpleLoadTask", "succeed size= " + lines.size());
            return TaskResult.SUCCEED;
        }
    }

}
