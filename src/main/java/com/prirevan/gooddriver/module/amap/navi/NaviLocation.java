/*
 * Takes single location fixes with the AMap location client and turns a successful fix into a
 * USER_NAVI_POINT for a listener, passing null when the fix fails. requestLocation replaces any
 * running client with a new one built from fixed options, which subclasses may adjust. The client
 * is stopped and destroyed when its first result arrives. With the check flag set and no
 * connection, the request is deferred to a connectivity receiver that retries on each broadcast.
 * Subclasses can also observe the raw and converted results through empty hooks.
 */
package com.prirevan.gooddriver.module.amap.navi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.prirevan.gooddriver.config.TempConfig;
import com.prirevan.gooddriver.model.bean.USER_NAVI_POINT;
import com.prirevan.gooddriver.model.location.AmapLatLng;
import com.prirevan.gooddriver.tool.LogHelper;

public abstract class NaviLocation {

    public interface OnLocationResultListener {

        void onLocationChanged(USER_NAVI_POINT pUserPoint);

    }

    private AMapLocationClient mAMapLocationClient = null;
    private AMapLocationListener mAMapLocationListener = null;
    private Context mContext = null;

    private BroadcastReceiver mNetwork = null;

    private OnLocationResultListener mOnLocationResultListener = null;

    NaviLocation(Context context)
    {
        mContext = context.getApplicationContext();
    }

    /**
     * One-shot options with address lookup, high-accuracy mode, active Wi-Fi scanning and GPS not
     * taken first.
     */
    private static AMapLocationClientOption getAMapLocationClientOption()
    {
        AMapLocationClientOption mAMapLocationClientOption = new AMapLocationClientOption();
        mAMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mAMapLocationClientOption.setNeedAddress(true);
        mAMapLocationClientOption.setOnceLocation(true);
        mAMapLocationClientOption.setOnceLocationLatest(true);
        mAMapLocationClientOption.setWifiActiveScan(true);
        mAMapLocationClientOption.setGpsFirst(false);
        return mAMapLocationClientOption;
    }

    public void requestLocation()
    {
        requestLocation(false);
    }

    public final void stopRequestLocation()
    {
        stopRequestLocation(true);
    }

    void requestLocation(boolean check)
    {
        if (check && !isNetworkAvailable())
            registerNetworkBroadcastReceiver();
        else
        {
            // A direct request (check false) also cancels a pending network wait; a retry from the
            // receiver keeps the receiver, which the result callback then removes.
            stopRequestLocation(!check);
            final AMapLocationClient mAMapLocationClient = new AMapLocationClient(mContext);
            AMapLocationClientOption mAMapLocationClientOption = getAMapLocationClientOption();
            // The subclass hook runs on the defaults before they are applied to the client.
            onSetAMapLocationClientOption(mAMapLocationClientOption);
            mAMapLocationClient.setLocationOption(mAMapLocationClientOption);
            AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation pAMapLocation)
                {
                    unRegisterNetworkBroadcastReceiver();
                    // The client is stopped only if it is still the current one, so a result from
                    // a replaced client cannot tear down a newer request.
                    if (NaviLocation.this.mAMapLocationClient == mAMapLocationClient)
                        NaviLocation.this.stopRequestLocation();
                    // This raw hook is called even when pAMapLocation is null.
                    NaviLocation.this.onLocationChanged(pAMapLocation);
                    USER_NAVI_POINT mUserPoint = null;
                    // Only an error code of LOCATION_SUCCESS produces a point; otherwise null is
                    // passed on, which NaviCalRoute treats as a location failure.
                    if (pAMapLocation != null && pAMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS)
                    {
                        mUserPoint = new USER_NAVI_POINT();
                        mUserPoint.setUNP_NAME(pAMapLocation.getPoiName());
                        mUserPoint.setUNP_ADDRESS(pAMapLocation.getAddress());
                        mUserPoint.setUNP_LAT(pAMapLocation.getLatitude());
                        mUserPoint.setUNP_LNG(pAMapLocation.getLongitude());
                        mUserPoint.setCity(pAMapLocation.getCity());
                        mUserPoint.setLocationType(pAMapLocation.getLocationType());
                        // A successful fix is also saved through TempConfig as the last known
                        // location.
                        TempConfig.setLastKnownLocation(mContext, new AmapLatLng(mUserPoint.getUNP_LAT(), mUserPoint.getUNP_LNG()));
                    }
                    NaviLocation.this.onLocationChanged(mUserPoint);
                    if (mOnLocationResultListener != null)
                        mOnLocationResultListener.onLocationChanged(mUserPoint);
                }
            };
            // Stored as the current client before it starts, so the identity check in the callback
            // recognises it.
            this.mAMapLocationClient = mAMapLocationClient;
            this.mAMapLocationListener = mAMapLocationListener;
            mAMapLocationClient.setLocationListener(mAMapLocationListener);
            mAMapLocationClient.startLocation();
        }
    }

    protected void onLocationChanged(AMapLocation pAMapLocation)
    {
    }

    protected void onLocationChanged(USER_NAVI_POINT pUserPoint)
    {
    }

    protected void onSetAMapLocationClientOption(AMapLocationClientOption pAMapLocationClientOption)
    {
    }

    /**
     * With cancelReceiver false, a pending connectivity wait survives. Any client is stopped,
     * unregistered and destroyed, and the field is cleared, so a second call does nothing.
     */
    void stopRequestLocation(boolean cancelReceiver)
    {
        if (cancelReceiver)
            unRegisterNetworkBroadcastReceiver();
        if (mAMapLocationClient != null)
        {
            mAMapLocationClient.stopLocation();
            mAMapLocationClient.unRegisterLocationListener(mAMapLocationListener);
            mAMapLocationClient.onDestroy();
            mAMapLocationClient = null;
        }
    }

    private void registerNetworkBroadcastReceiver()
    {
        if (mNetwork == null)
        {
            LogHelper.write("定位，网络不可用，等待网络可用");
            mNetwork = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent)
                {
                    if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
                    {
                        LogHelper.write("定位，网络状态改变" + isNetworkAvailable());
                        // Passes check true, so a broadcast that arrives while offline only keeps
                        // waiting.
                        requestLocation(true);
                    }
                }
            };
            mContext.registerReceiver(mNetwork, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    private void unRegisterNetworkBroadcastReceiver()
    {
        if (mNetwork != null)
        {
            mContext.unregisterReceiver(mNetwork);
            mNetwork = null;
        }
    }

    private boolean isNetworkAvailable()
    {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        return mNetworkInfo != null && mNetworkInfo.isAvailable() && mNetworkInfo.isConnected();
    }

    public void setOnLocationResultListener(OnLocationResultListener pOnLocationResultListener)
    {
        mOnLocationResultListener = pOnLocationResultListener;
    }

}
