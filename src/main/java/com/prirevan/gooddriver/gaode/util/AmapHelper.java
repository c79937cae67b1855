/*
 * Shared AMap settings: z-index layer constants, a default zoom derived from the map's maximum,
 * camera animation, traffic-line colours and UI setup. initDrivingMapView and
 * initVehicleRouteMapView apply the same gesture settings and then delegate to initMap for the
 * common controls, traffic style and text layering.
 */
package com.prirevan.gooddriver.gaode.util;

import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyTrafficStyle;

public class AmapHelper {
    public static final int RESULT_CODE_OK = 1000;

    /**
     * Layer order from low to high: map text 1, location 2, points 3, tags 4, so route start and
     * end markers draw above the location layer.
     */
    public static final float ZINDEX_POINT = 3;
    public final static float ZINEXX_DEFAULT = 0;
    public final static int ZINDEX_MAP = 1;
    public final static float ZINDEX_LOCATION = 2f;

    public static final float ZINDEX_TAG = 4;

    /**
     * 默认缩放级别
     *
     * @param aMap
     */
    public static float getDefaultZoomLevel(final AMap aMap) {
        // Zooms in three levels short of the maximum, so a map whose maximum is 20 gives 17.
        return aMap.getMaxZoomLevel() - 3;
    }

    public static void animateCamera(final AMap aMap, final LatLng location) {
        // Tilt and bearing are both passed as 0, so the animation also straightens any rotation or
        // tilt.
        aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(location, getDefaultZoomLevel(aMap), 0f, 0f)));
    }

    public static MyTrafficStyle getMyTrafficStyle() {
        MyTrafficStyle myTrafficStyle = new MyTrafficStyle();
        // Each congestion level from smooth to serious gets its own colour on the traffic layer.
        myTrafficStyle.setSmoothColor(Color.parseColor("#94d773")); // 绿色
        myTrafficStyle.setSlowColor(Color.parseColor("#ded35a")); // 黄色
        myTrafficStyle.setCongestedColor(Color.parseColor("#e78a6b")); // 橘黄色
        myTrafficStyle.setSeriousCongestedColor(Color.parseColor("#c65d73")); // 红色

        return myTrafficStyle;
    }

    /**
     * Hides the built-in controls, turns off the my-location layer and puts map text on layer 1
     * beneath the location and point layers.
     */
    public static void initMap(final AMap aMap) {
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setCompassEnabled(false);
        aMap.getUiSettings().setScaleControlsEnabled(false);
        aMap.getUiSettings().setIndoorSwitchEnabled(false);
        aMap.setMyTrafficStyle(getMyTrafficStyle());
        aMap.setMapTextZIndex(ZINDEX_MAP);
        aMap.setMyLocationEnabled(false);
    }

    public static void initDrivingMapView(final AMap aMap) {
        aMap.getUiSettings().setZoomGesturesEnabled(true);
        aMap.getUiSettings().setScrollGesturesEnabled(true);
        // Tilting is turned off while zoom, scroll and rotate stay on; initMap runs after, so its
        // settings apply last.
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        aMap.getUiSettings().setRotateGesturesEnabled(true);
        initMap(aMap);
    }

    /**
     * Applies exactly the same gestures as initDrivingMapView.
     */
    public static void initVehicleRouteMapView(final AMap aMap) {
        aMap.getUiSettings().setZoomGesturesEnabled(true);
        aMap.getUiSettings().setScrollGesturesEnabled(true);
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        aMap.getUiSettings().setRotateGesturesEnabled(true);
        initMap(aMap);
    }
}
