/*
 * Implements the AMap navigation listener so that most callbacks write one debug log line with the
 * callback's name, and sometimes its simple arguments, while six overloads have empty bodies. The
 * class keeps no state, so callbacks may arrive in any order. A subclass can override only the
 * callbacks it handles and inherit the logging or no-op behaviour for the rest.
 */
package com.prirevan.gooddriver.gaode;

import android.util.Log;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.autonavi.tbt.TrafficFacilityInfo;

public class AMapNaviListenerAdapter implements AMapNaviListener {
    /**
     * The tag is fixed to this class's simple name, so subclasses that rely on the inherited
     * methods also log under "AMapNaviListenerAdapter", not under their own name.
     */
    private static final String TAG = AMapNaviListenerAdapter.class.getSimpleName();

    /**
     * Every log line goes through here at debug level, so changing the level or tag in one place
     * affects all callbacks.
     */
    private static void logDebug(String msg) {
        Log.d(TAG, msg);
    }

    @Override
    public void onInitNaviFailure() {
        logDebug("onInitNaviFailure");
    }

    @Override
    public void onInitNaviSuccess() {
        logDebug("onInitNaviSuccess");
    }

    @Override
    public void onStartNavi(int type) {
        logDebug("onStartNavi " + type);
    }

    @Override
    public void onTrafficStatusUpdate() {
        logDebug("onTrafficStatusUpdate");
    }

    /**
     * Only the event name is logged; the location object is neither read nor stored.
     */
    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
        logDebug("onLocationChange");
    }

    @Override
    public void onGetNavigationText(int type, String s) {
        // String concatenation turns a null text into the word "null" instead of throwing.
        logDebug("onGetNavigationText type=" + type + ",text=" + s);
    }

    /**
     * This one-argument overload does nothing; only the overload that takes a type logs spoken
     * text.
     */
    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onEndEmulatorNavi() {
        logDebug("onEndEmulatorNavi");
    }

    @Override
    public void onArriveDestination() {
        logDebug("onArriveDestination");
    }

    /**
     * The int-code overload is silent; failure codes are logged only through the
     * AMapCalcRouteResult overload.
     */
    @Override
    public void onCalculateRouteFailure(int i) {

    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {
        // The result is dereferenced for its error code, so a null argument throws
        // NullPointerException.
        logDebug("onCalculateRouteFailure " + aMapCalcRouteResult.getErrorCode());
    }

    @Override
    public void onReCalculateRouteForYaw() {
        logDebug("onReCalculateRouteForYaw");
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
        logDebug("onReCalculateRouteForTrafficJam");
    }

    @Override
    public void onArrivedWayPoint(int i) {
        logDebug("onArrivedWayPoint " + i);
    }

    @Override
    public void onGpsOpenStatus(boolean b) {
        logDebug("onGpsOpenStatus " + b);
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
        logDebug("onNaviInfoUpdate");
    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {
        logDebug("onNaviInfoUpdated");
    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {
        logDebug("updateCameraInfo");
    }

    /**
     * Neither camera object nor the int argument is logged, only the event name.
     */
    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {
        logDebug("updateIntervalCameraInfo");
    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {
        logDebug("onServiceAreaUpdate");
    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {
        logDebug("showCross");
    }

    @Override
    public void hideCross() {
        logDebug("hideCross");
    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {

    }

    @Override
    public void hideModeCross() {

    }

    /**
     * The array-and-bytes overload is silent, while the single-object overload below logs.
     */
    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {
        logDebug("showLaneInfo");
    }

    @Override
    public void hideLaneInfo() {
        logDebug("hideLaneInfo");
    }

    /**
     * The int-array overload is silent; success is logged only by the AMapCalcRouteResult
     * overload.
     */
    @Override
    public void onCalculateRouteSuccess(int[] ints) {

    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
        logDebug("onCalculateRouteSuccess");
    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {
        logDebug("updateAimlessModeStatistics");
    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {
        logDebug("updateAimlessModeCongestionInfo");
    }

    @Override
    public void onPlayRing(int i) {
        logDebug("onPlayRing " + i);
    }

    /**
     * This overload and the single-object one further down log the same text, so the log cannot
     * tell them apart.
     */
    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {
        logDebug("OnUpdateTrafficFacility");
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {
        // The "[]" suffix marks the array overload in the log.
        logDebug("OnUpdateTrafficFacility []");
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {
        logDebug("OnUpdateTrafficFacility");
    }

    /**
     * The int argument is dropped; only the event name reaches the log.
     */
    @Override
    public void notifyParallelRoad(int i) {
        logDebug("notifyParallelRoad");
    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {
        logDebug("onNaviRouteNotify");
    }
}
