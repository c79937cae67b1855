/*
 * Builds the HomeRoad for the home screen from a location and the user's learned common-line
 * groups. It picks the group with the highest rate for the position and computes its path with
 * WebCalPath. When no usable path results, it returns a study-progress HomeRoad instead. The last
 * road is kept so the path is not recomputed while the group stays the same and the position is
 * not a fresh fix. A lock-guarded key list and a timestamp are also kept, and clearCacheIfTimeOut
 * resets both after an hour.
 */
package com.prirevan.gooddriver_connect.ui.handler;

import android.content.Context;
import android.os.SystemClock;

import com.prirevan.gooddriver.controler.VehicleDataControler;
import com.prirevan.gooddriver.gaode.model.AmapPath;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.model.location.AmapLatLng;
import com.prirevan.gooddriver.module.amap.controler.NaviRoadGroupControler;
import com.prirevan.gooddriver.module.amap.model.USER_COMMON_LINE_GROUP;
import com.prirevan.gooddriver.module.amap.model.USER_COMMON_LINE_GROUP_SIMPLE;
import com.prirevan.gooddriver.module.amap.navi.WebCalPath;
import com.prirevan.gooddriver.module.analyze.UserLineRecommend;
import com.prirevan.gooddriver.task.common.Callback;
import com.prirevan.gooddriver_connect.ui.model.HomeRoad;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class HomeDataLoader {

    private static final String CARD_VEHICLE_TIRE = "CARD_VEHICLE_TIRE";
    private static final String CARD_VEHICLE_DETECT = "CARD_VEHICLE_DETECT";
    private static final String CARD_VEHICLE_BATTERY = "CARD_VEHICLE_BATTERY";

    private static final long ONE_DAY_IN_MILLIS = 86400000;

    private Context mApp;
    /**
     * containsKey, addKey and removeKey lock on this list itself.
     */
    private final List<String> mCacheList;

    private Context getContext() {
        return mApp;
    }

    private boolean containsKey(String key) {
        synchronized (mCacheList) {
            return mCacheList.contains(key);
        }
    }

    private void addKey(String key) {
        synchronized (mCacheList) {
            mCacheList.add(key);
        }
    }

    private void removeKey(String key) {
        synchronized (mCacheList) {
            mCacheList.remove(key);
        }
    }

    ///////////////////////// 缓存机制

    private long preCacheTime = 0;

    HomeDataLoader(Context context) {
        // Keeps the application context, so the loader does not keep a reference to the context
        // passed in.
        mApp = context.getApplicationContext();
        mCacheList = new ArrayList<String>();
        clearCache();
    }

    void clearCache() {
        baseCache(SystemClock.elapsedRealtime());
    }

    void clearCacheIfTimeOut() {
        long now = SystemClock.elapsedRealtime();

        // Resets once more than 3,600,000 ms have passed since the last reset.
        if ((now - preCacheTime) > (60 * 60 * 1000)) {
            baseCache(now);
        }
    }

    private void baseCache(long time) {
        mCacheList.clear();
        preCacheTime = time;
    }

    /////////////////////////// 导航功能

    private HomeRoad mHomeRoad;

    private void cacheHomeRoad(HomeRoad homeRoad) {
        this.mHomeRoad = homeRoad;
    }

    private HomeRoad getCacheHomeRoad() {
        return mHomeRoad;
    }

    public void loadNaviRoadData(USER_VEHICLE uv, final AmapLatLng amapLatLng, final boolean isCurrentPosition, final Callback<HomeRoad> callback) {
        // With no location, the cached road is dropped and null is returned, not a study result.
        if (amapLatLng == null) {
            cacheHomeRoad(null);
            callback.callback(null);
            return;
        }

        HomeRoad tempHomeRoad = null;

        HomeRoad cacheHomeRoad = getCacheHomeRoad();

        List<USER_COMMON_LINE_GROUP_SIMPLE> mUserCommonLineGroups = NaviRoadGroupControler.getLearnGroups(uv.getU_ID());
        // Learning counts as finished when at least one group is returned.
        boolean isLearnFinish = !(mUserCommonLineGroups == null || mUserCommonLineGroups.isEmpty());
        USER_COMMON_LINE_GROUP mUserCommonLineGroup = UserLineRecommend.getMaxRateGroup(
                mUserCommonLineGroups,
                UserLineRecommend.getLocation(amapLatLng.toBaidu(), VehicleDataControler.getLastLocation(getContext(), uv)),
                false);
        if (isLearnFinish && (mUserCommonLineGroup != null)) {
            // The path is recomputed for a fresh position, when nothing is cached, or when the
            // best group's id differs from the cached one. Otherwise the cached road is reused. A
            // cached road always has a group, because only roads built or reused here are cached.
            if (isCurrentPosition || (cacheHomeRoad == null) || (cacheHomeRoad.getUserCommonLineGroup().getGroupId() != mUserCommonLineGroup.getGroupId())) {
                AmapPath amapPath = WebCalPath.calLinePath(mUserCommonLineGroup.getLine4Cal());
                // A null path leaves tempHomeRoad null, so the study result is returned and the
                // cached road is cleared.
                if (amapPath != null) {
                    tempHomeRoad = new HomeRoad();
                    tempHomeRoad.setType(1);
                    tempHomeRoad.setUserCommonLineGroup(mUserCommonLineGroup);
                    tempHomeRoad.setAmapLatLng(amapLatLng);
                    tempHomeRoad.setAmapPath(amapPath);
                    tempHomeRoad.setTime(new Date());
                }
            } else {
                // 使用已分析的结果
                tempHomeRoad = cacheHomeRoad;
            }
        }

        // A path too short to show also falls back to the study result.
        if ((tempHomeRoad == null) || tempHomeRoad.getAmapPath().isTooShort4Show()) {
            callback.callback(getStudyResult(uv, isLearnFinish));
        } else {
            callback.callback(tempHomeRoad);
        }

        // The cache is updated after the callback and also keeps a too-short road. A later call
        // for the same group with a fresh position recomputes the path; otherwise it reuses that
        // road and falls back again.
        cacheHomeRoad(tempHomeRoad);
    }

    /**
     * A type 0 road carries the vehicle's mileage and whether learning has finished; type 1 roads
     * built above carry a path instead.
     */
    private HomeRoad getStudyResult(USER_VEHICLE uv, boolean isLearnFinish) {
        HomeRoad homeRoad = new HomeRoad();
        homeRoad.setType(0);
        homeRoad.setCurrentMileage(uv.getUV_T_MILEAGE());
        homeRoad.setStudyFinish(isLearnFinish);
        return homeRoad;
    }
}
