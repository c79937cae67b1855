/*
 * Gives callers a location, reusing the last fix while it is under five minutes old and otherwise
 * starting a UserNaviLocation request. Only one request runs at a time. A caller arriving while
 * one is pending gets the last known location at once, marked as not current. A successful fix
 * updates the stored location, its time and the city, while a failed one falls back to the
 * location kept in TempConfig. release cancels a pending request, so its callback never runs.
 */
package com.prirevan.gooddriver_connect.ui.handler;

import android.content.Context;
import android.os.SystemClock;

import com.prirevan.gooddriver.config.TempConfig;
import com.prirevan.gooddriver.model.bean.USER_NAVI_POINT;
import com.prirevan.gooddriver.model.location.AmapLatLng;
import com.prirevan.gooddriver.module.amap.navi.NaviLocation;
import com.prirevan.gooddriver.module.amap.navi.UserNaviLocation;

public class LocationHandler {

    public static interface OnLocationCallback {
        public void callback(AmapLatLng amapLatLng, boolean isCurrentPosition);
    }

    /**
     * Five minutes in milliseconds (300,000).
     */
    private static final int AUTO_REFRESH_LOCATION_TIME = 5 * 60000;

    private Context mApp;
    private UserNaviLocation mUserNaviLocation = null;
    private AmapLatLng mLastLocation = null;
    /**
     * elapsedRealtime of the last successful fix; 0 means no fix yet, which forces a request.
     */
    private long mLastLocationTime = 0;
    private String mCity;

    public LocationHandler(Context context) {
        mApp = context.getApplicationContext();
    }

    public void loadLocation(boolean clearCache, final OnLocationCallback callback) {
        if (mUserNaviLocation != null) {                      // 正在定位中
            callback.callback(getLastLocation(), false);
        } else if ((mLastLocation == null) || clearCache || (mLastLocationTime == 0) || (SystemClock.elapsedRealtime() - mLastLocationTime) >= AUTO_REFRESH_LOCATION_TIME) {
            // Reached when nothing is stored, when the caller asked for a fresh fix, or when the
            // fix is at least 300,000 ms old, for example 310,000 ms.
            mUserNaviLocation = new UserNaviLocation(mApp);
            mUserNaviLocation.setOnLocationResultListener(new NaviLocation.OnLocationResultListener() {
                @Override
                public void onLocationChanged(USER_NAVI_POINT result) {
                    // Cleared first so that later loadLocation calls can start a new request.
                    mUserNaviLocation = null;
                    if (result != null) {
                        // Only a successful fix updates the time and city. After a failure that
                        // falls back to TempConfig, the time can stay 0, so the next call still
                        // requests a fix.
                        mLastLocationTime = SystemClock.elapsedRealtime();
                        mCity = result.getCity();
                    }
                    AmapLatLng amapLatLng;
                    boolean isCurrentPosition;
                    if (result != null) {
                        amapLatLng = new AmapLatLng(result.getUNP_LAT(), result.getUNP_LNG());
                        mLastLocation = amapLatLng;
                        isCurrentPosition = true;
                    } else {
                        amapLatLng = getLastLocation();
                        isCurrentPosition = false;
                    }
                    callback.callback(amapLatLng, isCurrentPosition);
                }
            });
            mUserNaviLocation.requestLocation();
        } else {
            // A cached fix is reported as not current even when it is only seconds old.
            callback.callback(mLastLocation, false);
        }
    }

    private AmapLatLng getLastLocation() {
        if (mLastLocation == null) {
            // The stored location is loaded lazily and kept, but mLastLocationTime is not set, so
            // it does not stop a later request.
            mLastLocation = TempConfig.getLastKnownLocation(mApp);
        }
        return mLastLocation;
    }

    public String getCity() {
        return mCity;
    }

    // 验证CITY是否有效
    public static boolean isCity(String cityName) {
        return !isNull(cityName);
    }

    // 判断是否为空
    private static boolean isNull(String string) {
        // The literal text "null" counts as missing, just like null and the empty string.
        return string == null || string.equals("null") || string.equals("");
    }

    /**
     * Called from HomeDataHandler.onDestroy; stopping the pending request means its result never
     * reaches the callback.
     */
    void release() {
        if (mUserNaviLocation != null) {
            mUserNaviLocation.stopRequestLocation();
            mUserNaviLocation = null;
        }
    }
}
