/*
 * Decides when to reload home-screen data for a vehicle and keeps the latest HomeRoad.
 * startRunRefresh runs at most once per hour: it loads web data and then resolves a road from a
 * fresh location fix. startRunShow runs at most every five minutes and may reuse a recent
 * location. Both paths store the result in currentNaviRoad, clear isLoading and notify the
 * listener. onCreate must run before either start method because it creates the agent and the
 * location handler, and onDestroy nulls the context so no further road loads start.
 */
package com.prirevan.gooddriver_connect.ui.handler;

import android.content.Context;
import android.os.SystemClock;

import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.model.location.AmapLatLng;
import com.prirevan.gooddriver.task.common.Callback;
import com.prirevan.gooddriver_connect.ui.model.HomeRoad;

public class HomeDataHandler {

    public static interface OnHomeDataListener {
        public void onCompleteLoad();
    }

    /**
     * One hour in milliseconds (60 × 60,000 = 3,600,000).
     */
    private static final long START_REFRESH_TIME = 60 * 60000;
    /**
     * Five minutes in milliseconds (300,000).
     */
    private static final long START_SHOW_TIME = 5 * 60000;

    private USER_VEHICLE mVehicle;

    private Context mContext = null;
    private HomeDataAgent mHomeDataAgent;
    /**
     * elapsedRealtime of the last refresh; 0 means none yet, which makes the next startRunRefresh
     * load.
     */
    private long preCacheTime = 0;
    private LocationHandler mLocationHandler;

    private long preCacheTime2 = 0;
    private HomeRoad currentNaviRoad = null;
    /**
     * Either start method sets this flag and its final callback clears it. startRunShow returns
     * early while it is set, but startRunRefresh does not check it.
     */
    private boolean isLoading = false;

    public void bindVehicle(USER_VEHICLE uv) {
        mVehicle = uv;
    }

    public void onCreate(Context context) {
        mContext = context;
        mHomeDataAgent = new HomeDataAgent(mContext);
        mLocationHandler = new LocationHandler(mContext);
    }

    public void onDestroy() {
        // Because mContext is null, a load that later reaches loadUserNaviRoad stops, and a pending
        // location request is stopped. isLoading is cleared here since that callback will never run.
        mContext = null;
        isLoading = false;
        mOnHomeDataListener = null;
        if (mLocationHandler != null) mLocationHandler.release();
    }

    private boolean isDestroy() {
        return mContext == null;
    }

    private Context getContext() {
        return mContext;
    }

    public void startRunRefresh(USER_VEHICLE uv) {
        long now = SystemClock.elapsedRealtime();

        // With preCacheTime at 1,000,000 and now at 4,700,000, the gap is 3,700,000, which is more
        // than 3,600,000, so a refresh starts.
        if (preCacheTime == 0 || (now - preCacheTime) > START_REFRESH_TIME) {
            preCacheTime = now;

            isLoading = true;
            loadRefreshWeb(uv);
        }
    }

    public void startRunShow(USER_VEHICLE uv) {
        if (isLoading) return;

        long now = SystemClock.elapsedRealtime();

        if (preCacheTime2 == 0 || (now - preCacheTime2) > START_SHOW_TIME) {
            preCacheTime2 = now;

            isLoading = true;
            // Passing true lets loadLocation reuse a location fix younger than five minutes
            // instead of requesting a new one.
            loadUserNaviRoad(uv, true, new Callback<HomeRoad>() {
                @Override
                public void callback(HomeRoad o) {
                    currentNaviRoad = o;
                    isLoading = false;
                    if (mOnHomeDataListener != null) mOnHomeDataListener.onCompleteLoad();
                }
            });
        }
    }

    private void loadRefreshWeb(final USER_VEHICLE uv) {
        mHomeDataAgent.loadWebData(uv, new Callback<Void>() {
            @Override
            public void callback(Void o) {
                // Passing false forces a new location fix once the web data has loaded.
                loadUserNaviRoad(uv, false, new Callback<HomeRoad>() {
                    @Override
                    public void callback(HomeRoad o) {
                        currentNaviRoad = o;
                        isLoading = false;
                        if (mOnHomeDataListener != null) mOnHomeDataListener.onCompleteLoad();
                    }
                });
            }
        });
    }

    /**
     * userCacheLocation is inverted to become LocationHandler's clearCache argument.
     */
    private void loadUserNaviRoad(final USER_VEHICLE uv, final boolean userCacheLocation, final Callback<HomeRoad> callback) {
        if (isDestroy()) return;

        mLocationHandler.loadLocation(!userCacheLocation, new LocationHandler.OnLocationCallback() {
            @Override
            public void callback(AmapLatLng amapLatLng, boolean isCurrentPosition) {
                // Checked again because the location arrives later and onDestroy may have run in
                // between.
                if (isDestroy()) return;
                mHomeDataAgent.loadNaviRoad(uv, amapLatLng, isCurrentPosition, callback);
            }
        });
    }


    /**
     * Resets only the hourly timer, so the next startRunRefresh loads whatever the time; the
     * five-minute show timer is untouched.
     */
    public void clearCacheTime() {
        preCacheTime = 0;
    }


    private OnHomeDataListener mOnHomeDataListener = null;

    public void setOnHomeDataListener(OnHomeDataListener l) {
        mOnHomeDataListener = l;
    }

    public HomeRoad getCurrentNaviRoad() {
        return currentNaviRoad;
    }
}
