/*
 * Supplies a route's GPS track as a list of LocationData. doLocalTask reads the string cached for
 * R_ID first, and the server is asked only when that string is empty. Downloaded tracks are cached
 * by R_ID before they are parsed. A no-record reply caches an empty string and returns a null
 * result.
 */
package com.prirevan.gooddriver.task.web;

import android.text.TextUtils;

import com.prirevan.gooddriver.module.driving.location.LocationData;
import com.prirevan.gooddriver.sqlite.vehicle.route.RouteResultDatabaseOperation;
import com.prirevan.gooddriver.task.web.extra.WebResponseException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RouteGpsLoadTask extends BaseNodeJsTask {
    private long R_ID;

    public RouteGpsLoadTask(int uId, long r_id) {
        super("DemoUserServices/GetRouteGPSByRId/" + uId + "/" + r_id);
        R_ID = r_id;
    }

    @Override
    protected TaskResult doLocalTask() {
        String data = RouteResultDatabaseOperation.getRouteSimpleGPS(R_ID);
        // An empty cached string, including the one stored for no-record, falls through to
        // super.doLocalTask.
        if(!TextUtils.isEmpty(data)) {
            setParseResult(toLocationList(data));
            return TaskResult.SUCCEED;
        }
        return super.doLocalTask();
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception {
        try {
            String data = getData();
            if(data == null) return null;
            JSONObject o = new JSONObject(data);
            // A missing ROUTE_GPS key makes getString throw a JSONException, which this method
            // does not catch.
            data = o.getString("ROUTE_GPS");
            RouteResultDatabaseOperation.setRouteSimpleGPS(R_ID, data);
            setParseResult(toLocationList(data));
            return TaskResult.SUCCEED;
        }catch (WebResponseException e) {
            if(e.getError().isNoRecord()) {
                RouteResultDatabaseOperation.setRouteSimpleGPS(R_ID, "");
                // A no-record reply yields a null parse result rather than an empty list.
                setParseResult(null);
                return TaskResult.SUCCEED;
            }else throw e;
        }
    }

    // 格式："纬度*1E6,经度*1E6,速度,方向;..."，解析失败时返回空列表
    private static List<LocationData> toLocationList(String data) {
        String[] gps_datas = data.split(";");
        List<LocationData> gps_list = new ArrayList<>();
        // Timestamps are synthetic: they start at now and step 500 ms per point, dropped points
        // included. So the third point gets now plus 1000.
        long time = System.currentTimeMillis();
        try {
            for (String gps_data : gps_datas) {
                String[] gps_data_ds = gps_data.split(",");
                LocationData locationData = new LocationData();
                // Example: 31234567 becomes 31.234567 degrees.
                locationData.setLat(Integer.parseInt(gps_data_ds[0]) / 1000000.0D);
                locationData.setLng(Integer.parseInt(gps_data_ds[1]) / 1000000.0D);
                locationData.setSpeed(Float.parseFloat(gps_data_ds[2]));
                locationData.setBearing(Float.parseFloat(gps_data_ds[3]));
                locationData.setTime(time);
                time += 500;
                // Leading points with zero speed and bearing are dropped until the first moving or
                // turned point, and every point after it is kept. Example: speed,bearing pairs 0,0
                // then 5,90 then 0,0 keep the second and third points.
                if(locationData.getSpeed() > 0 || locationData.getBearing() > 0 || !gps_list.isEmpty()) gps_list.add(locationData);
            }
            return gps_list;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
}
