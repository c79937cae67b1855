/*
 * Loads a demo ride route once and stores it as simulation points. doLocalTask short-circuits to
 * SUCCEED when the route is already loaded, so the network part runs only otherwise. The reply
 * holds three parallel arrays of GPS, speed and course values. Each index is joined into one
 * comma-separated string, and the list is saved through updateOrInsertSimulationRouteLine.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.sqlite.common.UserRoadLineSimulationOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取模拟乘车路线
 */
public class UserSimulationRouteLineLoadTask extends BaseNodeJsTask {

    public UserSimulationRouteLineLoadTask() {
        super("DemoUserServices/GetDemoLine");
    }

    @Override
    protected TaskResult doLocalTask() {
        if (UserRoadLineSimulationOperation.isRouteLineLoaded()) {
            return TaskResult.SUCCEED;
        } else {
            // Not yet loaded, so the base local step decides whether the network fetch follows.
            return super.doLocalTask();
        }
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception {
        String data = getData();
        if (data != null) {
            JSONObject json = new JSONObject(data);

            JSONArray gpsJsonArray = json.getJSONArray("R_GPS_LIST");
            JSONArray speedJsonArray = json.getJSONArray("R_SPEED_LIST");
            JSONArray courseJsonArray = json.getJSONArray("R_COURSE_LIST");

            List<String> lineList = new ArrayList<>();
            // The GPS array sets the length; a shorter speed or course array makes getString throw
            // a JSONException. Example: entries g, 30 and 90 at one index give "g,30,90".
            for (int i = 0; i < gpsJsonArray.length(); i++) {
                String gps = gpsJsonArray.getString(i);
                String speed = speedJsonArray.getString(i);
                String course = courseJsonArray.getString(i);

                lineList.add(gps + "," + speed + "," + course);
            }

            UserRoadLineSimulationOperation.updateOrInsertSimulationRouteLine(lineList);

            setParseResult(lineList);
            return TaskResult.SUCCEED;
        }

        // A null reply returns null and leaves any stored simulation line unchanged.
        return null;
    }

}
