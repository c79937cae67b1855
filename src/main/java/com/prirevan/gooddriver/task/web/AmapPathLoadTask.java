/*
 * Requests driving routes from one or more origins to a destination through optional waypoints,
 * and parses each returned path into an AmapPath that also carries the request inputs and the
 * origins and destination echoed back in the reply. loadAmapPath is the entry point for navigation
 * code: it converts a NaviRoad's NaviPoints with toAmap, builds the task with base extensions and
 * STRATEGY, logs the URL, starts it and passes only the first path to the callback. The fields
 * stored by the constructor exist so doInBackgroundBusiness can stamp them onto every parsed path.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.gaode.model.AmapPath;
import com.prirevan.gooddriver.model.location.AmapLatLng;
import com.prirevan.gooddriver.module.amap.model.NaviPoint;
import com.prirevan.gooddriver.module.amap.model.NaviRoad;
import com.prirevan.gooddriver.module.amap.navi.RecommendLog;
import com.prirevan.gooddriver.task.common.Callback;
import com.prirevan.gooddriver.task.web.extra.WebRequestListenerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 高德数据-算路任务
 *
 */
public class AmapPathLoadTask extends BaseApiTask {

    /**
     * Strategy value that loadAmapPath sends with every request it makes.
     */
    public static final int STRATEGY = 0;

    private List<AmapLatLng> startPoints;
    private AmapLatLng endPoint;
    private List<AmapLatLng> wayPoints;
    private int strategy;

    /**
     * Throws before any text is built when the start list is null or empty or the end is null;
     * origins are joined with "|" and waypoints with ";", and the waypoints parameter is omitted
     * whenever formatLatLng returns null.
     */
    private static String getPathUrl(List<AmapLatLng> startPoints, AmapLatLng endPoint, List<AmapLatLng> wayPoints,
                                     boolean isExtensions, int strategy) {
        if (startPoints == null || startPoints.isEmpty() || endPoint == null) {
            throw new IllegalArgumentException("getPathUrl");
        }

        String startPointsText = formatLatLng(startPoints, false);
        String wayPointsText = formatLatLng(wayPoints, true);

        return "https://restapi.amap.com/v3/direction/driving?strategy=" + strategy + "&output=json&key="
                + getAmapApiKey() + "&extensions=" + (isExtensions ? "all" : "base") + "&origin=" + startPointsText
                + "&destination=" + endPoint.toLngLat() + (wayPointsText != null ? ("&waypoints=" + wayPointsText) : "");
    }

    /**
     * Returns null for a null or empty list rather than an empty string; for points A and B with
     * isDirect true the result is A's toLngLat text, ";", then B's.
     */
    private static String formatLatLng(List<AmapLatLng> latLngs, boolean isDirect) {
        if (latLngs == null) {
            return null;
        }

        StringBuilder sb = null;
        for (AmapLatLng latLng : latLngs) {
            if (sb == null) {
                sb = new StringBuilder();
            } else {
                sb.append(isDirect ? ";" : "|");
            }
            sb.append(latLng.toLngLat());
        }

        if (sb != null) {
            return sb.toString();
        }

        return null;
    }

    public AmapPathLoadTask(List<AmapLatLng> startPoints, AmapLatLng endPoint, List<AmapLatLng> wayPoints,
                            boolean isExtensions, int strategy) {
        super(getPathUrl(startPoints, endPoint, wayPoints, isExtensions, strategy));
        this.startPoints = startPoints;
        this.endPoint = endPoint;
        this.wayPoints = wayPoints;
        this.strategy = strategy;
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception {
        String text = get();
        if (text == null) {
            return null;
        }

        JSONObject json = new JSONObject(text);
        if (!isAmapResultOK(json)) {
            return null;
        }

        JSONObject route = json.getJSONObject("route");
        JSONArray paths = route.getJSONArray("paths");
        List<AmapLatLng> origins = new ArrayList<>();
        // The echoed origin may list several points joined by "|" (as sent) or ";"; turning "|"
        // into ";" lets one split handle both, so "a|b" gives the items a and b.
        for (String item : route.getString("origin").replace("|", ";").split(";")) {
            origins.add(AmapLatLng.fromLngLat(item));
        }
        AmapLatLng destination = AmapLatLng.fromLngLat(route.getString("destination"));

        List<AmapPath> amapPaths = new ArrayList<>();
        for (int i = 0; i < paths.length(); i++) {
            AmapPath amapPath = (AmapPath) new AmapPath().parseJson(paths.getJSONObject(i));
            amapPaths.add(amapPath);

            // Every parsed path receives the same request lists, strategy and echoed origins list.
            amapPath.setStartPoints(startPoints);
            amapPath.setEndPoint(endPoint);
            amapPath.setWayPoints(wayPoints);
            amapPath.setStrategyInt(strategy);
            amapPath.setOriginList(origins);
            amapPath.setDestination(destination);
        }

        setParseResult(amapPaths);
        return TaskResult.SUCCEED;
    }

    public static void loadAmapPath(NaviRoad mRoad, final Callback<AmapPath> mCallback) {
        List<NaviPoint> startPoints = mRoad.getStartPoints();
        NaviPoint endPoint = mRoad.getEndPoint();
        // A road without start points or end point returns silently, so the callback is never
        // invoked.
        if (startPoints == null || startPoints.isEmpty() || endPoint == null) {
            return;
        }

        List<NaviPoint> wayPoints = mRoad.getWayPoints();

        List<AmapLatLng> sls = new ArrayList<>();
        for (NaviPoint startPoint : startPoints) {
            sls.add(startPoint.toAmap());
        }
        List<AmapLatLng> ols = new ArrayList<>();
        // Null waypoints become an empty list, which formatLatLng turns into null, so no waypoints
        // parameter is sent.
        if (wayPoints != null) {
            for (NaviPoint wayPoint : wayPoints) {
                ols.add(wayPoint.toAmap());
            }
        }
        AmapPathLoadTask task = new AmapPathLoadTask(sls, endPoint.toAmap(), ols, false, STRATEGY);
        RecommendLog.writeLog("算路URL:" + task.getUrl());
        task.start(new WebRequestListenerAdapter() {

            @SuppressWarnings("unchecked")
            @Override
            public void onSucceed(Object object) {
                List<AmapPath> os = (List<AmapPath>) object;
                // With no paths the callback is not called; otherwise only the first path is
                // logged and delivered, and a null callback is tolerated after logging.
                if (!os.isEmpty()) {
                    AmapPath path = os.get(0);
                    RecommendLog.writeLog("算路结果:时间" + path.getDuration() + "距离" + path.getDistance());
                    if (mCallback != null) {
                        mCallback.callback(path);
                    }
                }
            }

        });
    }

}
