/*
 * Saves a simulated route as a JSON list of text lines for the current user and turns it back into
 * timed LocationData points for playback. isRouteLineLoaded only checks that a non-empty list is
 * stored.
 */
package com.prirevan.gooddriver.sqlite.common;

import com.prirevan.gooddriver.controler.BaseControler;
import com.prirevan.gooddriver.module.driving.location.LocationData;
import com.prirevan.gooddriver.tool.JsonHelper;

import java.util.ArrayList;
import java.util.List;

public class UserRoadLineSimulationOperation extends BaseUserOperation {
    private static final String TYPE_SIMULATION_ROUTE_LINE = "SIMULATION_ROUTE_LINE";

    public static int updateOrInsertSimulationRouteLine(List<String> data) {
        return updateOrInsertData(TYPE_SIMULATION_ROUTE_LINE, JsonHelper.toJSON(data));
    }

    public static boolean isRouteLineLoaded() {
        String json = getData(TYPE_SIMULATION_ROUTE_LINE);
        @SuppressWarnings("unchecked")
        List<String> list = BaseControler.getList(json, String.class);
        // False both when nothing is stored and when an empty list was saved.
        return list != null && !list.isEmpty();
    }

    public static List<LocationData> getSimulationRouteLine() {
        String json = getData(TYPE_SIMULATION_ROUTE_LINE);
        @SuppressWarnings("unchecked")
        List<String> list = BaseControler.getList(json, String.class);
        if (list == null) return null;
        List<LocationData> locationDataList = new ArrayList<>();
        // Timestamps start from the current clock, so each call gives new times; three lines read
        // at time T get T, T+1000 and T+2000.
        long i = System.currentTimeMillis();

        try {
            // Each line is "lat,lng,speed,bearing"; points are spaced one second apart
            for (String line : list) {
                String[] strings = line.split(",");
                LocationData locationData = new LocationData();

                locationData.setLat(Double.parseDouble(strings[0]));
                locationData.setLng(Double.parseDouble(strings[1]));
                locationData.setSpeed(Float.parseFloat(strings[2]));
                locationData.setBearing(Float.parseFloat(strings[3]));

                locationData.setTime(i);
                locationDataList.add(locationData);

                i += 1000;
            }
        } catch (Exception e) {
            // Any bad number, or a line with fewer than four fields, turns the whole result into
            // null rather than a partial list; fields after the fourth are ignored.
            locationDataList = null;
        }
        return locationDataList;
    }
}
