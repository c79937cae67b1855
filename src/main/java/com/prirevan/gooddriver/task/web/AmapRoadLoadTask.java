/*
 * Sends a run of NowGrid samples to the autograsp road-matching service and collects the
 * crosspoint coordinates of the returned roads. format builds the query tail of time, locations,
 * direction and speed lists from the grids; the public constructor hands it to the private one,
 * which appends it to the URL and keeps it in mLocationFormat so doInBackgroundBusiness can skip
 * the request when there was nothing to send. The result is a list of AmapLatLng with zero
 * coordinates dropped.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.model.location.AmapLatLng;
import com.prirevan.gooddriver.module.amap.model.NowGrid;
import com.prirevan.gooddriver.module.amap.navi.RecommendLog;
import com.prirevan.gooddriver.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 黑点抓路
 *
 */
public class AmapRoadLoadTask extends BaseApiTask {

    /**
     * Builds four parallel lists in grid order, locations joined by ";" and directions and speeds
     * by ",", with each Baidu coordinate converted through toAmap; a null or empty list gives
     * null.
     */
    private static String format(List<NowGrid> nowGrids) {
        StringBuilder sb, sb1, sb2;
        sb = sb1 = sb2 = null;
        if (nowGrids != null && !nowGrids.isEmpty()) {
            for (NowGrid nowGrid : nowGrids) {
                if (sb == null) {
                    sb = new StringBuilder();
                    sb1 = new StringBuilder();
                    sb2 = new StringBuilder();
                } else {
                    sb.append(";");
                    sb1.append(",");
                    sb2.append(",");
                }

                sb.append(nowGrid.getBaiduLatLng().toAmap().toLngLat());
                sb1.append(nowGrid.getDirect());
                sb2.append(StringUtils.format1(nowGrid.getSpeed()));
            }

            // Timestamps are made up one second apart and end at the current second: with three
            // grids and now = 1000 the loop gives 998, 999, 1000.
            long now = System.currentTimeMillis() / 1000;
            StringBuilder times = new StringBuilder();
            for (int i = 0; i < nowGrids.size(); i++) {
                if (i > 0) {
                    times.append(",");
                }
                times.append(now - nowGrids.size() + 1 + i);
            }

            return "&time=" + times.toString() + "&locations=" + sb.toString() + "&direction="
                    + sb1.toString() + "&speed=" + sb2.toString();
        }
        return null;
    }

    // 轨迹点的格式为"经度,纬度;经度,纬度"，经度在前，纬度在后，轨迹之间用";"(英文分号)分隔
    private String mLocationFormat = null;

    private AmapRoadLoadTask(int caId, String locationFormat) {
        super("https://restapi.amap.com/v3/autograsp?carid=uvId_" + caId + "&output=json&key=" + getAmapApiKey()
                + locationFormat);

        mLocationFormat = locationFormat;

        setRetryCount(10);
    }

    public AmapRoadLoadTask(int caId, List<NowGrid> nowGrids) {
        // format runs before delegation, so a null or empty grid list reaches the private
        // constructor as a null location format.
        this(caId, format(nowGrids));
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception {
        // A null format means no grids were given, so null is returned without any network call.
        if (mLocationFormat != null) {
            RecommendLog.writeLog("抓路URL:" + getUrl());
            String txt = get();
            RecommendLog.writeLog("抓路结果" + txt);
            JSONObject json = new JSONObject(txt);
            if (isAmapResultOK(json)) {
                JSONArray roads = json.getJSONArray("roads");

                List<AmapLatLng> amapLatLngs = new ArrayList<>();
                for (int i = 0; i < roads.length(); i++) {
                    JSONObject road = roads.getJSONObject(i);
                    // crosspoint is "longitude,latitude", so index 0 is longitude and index 1
                    // latitude; a point where either is exactly 0 is dropped.
                    String[] cps = road.getString("crosspoint").split(",");
                    double lat = Double.parseDouble(cps[1]);
                    double lng = Double.parseDouble(cps[0]);
                    if (lat != 0 && lng != 0) {
                        amapLatLngs.add(new AmapLatLng(lat, lng));
                    }
                }

                setParseResult(amapLatLngs);
                return TaskResult.SUCCEED;
            }
        }

        return null;
    }

}
