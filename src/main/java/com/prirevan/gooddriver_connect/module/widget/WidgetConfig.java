/*
 * Keeps the widget data as one JSON string in the private SharedPreferences file "WidgetConfig"
 * and reads it back as a VehicleRoadWidgetData; an older key can still be read as a raw string.
 */
package com.prirevan.gooddriver_connect.module.widget;

import android.content.Context;
import android.content.SharedPreferences;

public class WidgetConfig {
    private static final String WIDGET_CONFIG = "WidgetConfig";
    private static final String KEY_ROAD_WIDGET_DATA = "RoadWidgetData";
    private static final String KEY_VEHICLE_ROAD_WIDGET_DATA = "VehicleRoadWidgetData";

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(WIDGET_CONFIG, Context.MODE_PRIVATE);
    }

    static String fromConfig_old(Context context) {
        return getSharedPreferences(context).getString(KEY_ROAD_WIDGET_DATA, null);
    }

    /**
     * A null argument removes the stored entry. commit writes synchronously and returns whether
     * the write succeeded.
     */
    static boolean toConfig_VehicleRoad(Context context, VehicleRoadWidgetData vehicleRoadWidgetData) {
        if (vehicleRoadWidgetData == null) {
            return getSharedPreferences(context).edit().remove(KEY_VEHICLE_ROAD_WIDGET_DATA).commit();
        }
        return getSharedPreferences(context).edit().putString(KEY_VEHICLE_ROAD_WIDGET_DATA, vehicleRoadWidgetData.toJson()).commit();
    }

    /**
     * Returns null when nothing is stored; otherwise a new object parsed from the string, with
     * parts missing from the JSON left null.
     */
    static VehicleRoadWidgetData fromConfig_VehicleRoad(Context context) {
        String value = getSharedPreferences(context).getString(KEY_VEHICLE_ROAD_WIDGET_DATA, null);
        if (value != null) {
            VehicleRoadWidgetData vehicleRoadWidgetData = (VehicleRoadWidgetData) new VehicleRoadWidgetData().parseJson(value);
            return vehicleRoadWidgetData;
        }
        return null;
    }
}
