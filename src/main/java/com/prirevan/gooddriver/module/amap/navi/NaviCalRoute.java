/*
 * Drives one AMapNavi drive-route calculation from lists of start, way and end points, supplying a
 * start point from a single location fix when none is given. setData loads the points and resets
 * the retry counter, and start registers the navigation listener. startCal then either waits for
 * connectivity, requests a location, or calculates, and a location result feeds back into
 * startCal. Calculation failures are retried before being reported, and each outcome reaches
 * subclasses through the abstract hooks. stop removes the network receiver, the location request
 * and the listener registration.
 */
package com.prirevan.gooddriver.module.amap.navi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.NaviLatLng;
import com.prirevan.gooddriver.model.bean.USER_NAVI_POINT;
import com.prirevan.gooddriver.module.amap.model.NaviPoint;
import com.prirevan.gooddriver.module.amap.model.NaviRoad;
import com.prirevan.gooddriver.tool.LogHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class NaviCalRoute {

    /**
     * Caps calculation attempts: reStartCal increments count before each call, so from count 0 the
     * attempts run at counts 1, 2 and 3, and a failure at count 3 is reported through onCalFailed.
     */
    private static final int RE_TRY_COUNT = 3;

    final Context mContext;
    private final NaviLocation mNaviLocation;
    private final AMapNaviListener mAMapNaviListener;

    private List<NaviLatLng> mStartPoints = new ArrayList<>();
    private List<NaviLatLng> mWayPoints = new ArrayList<>();
    private List<NaviLatLng> mEndPoints = new ArrayList<>();
    private int mStrategy = 0;
    private int count = 0;
    /**
     * Last successful location fix. setData does not clear it, so it is reused as the start of
     * later roads that have no start point, until clearStartPoint.
     */
    private USER_NAVI_POINT mStartPoint = null;
    private String mCity = null;

    NaviCalRoute(Context context)
    {
        mContext = context.getApplicationContext();
        mNaviLocation = new UserNaviLocation(mContext);
        mNaviLocation.setOnLocationResultListener(new NaviLocation.OnLocationResultListener() {
            @Override
            public void onLocationChanged(USER_NAVI_POINT pUserPoint)
            {
                // A fix, or a failed fix, ends any wait for connectivity that startCal began.
                unRegisterNetworkBroadcastReceiver();
                LogHelper.d("AMapNaviListenerAdapter", "onLocationChanged " + pUserPoint);
                if (pUserPoint != null)
                {
                    String city = pUserPoint.getCity();
                    if (city != null)
                        mCity = city.replace("市", "");
                    mStartPoint = pUserPoint;
                    NaviCalRoute.this.onLocationUpdate(pUserPoint);
                    // With mStartPoint now set, this call fills the start list and goes on to
                    // calculate instead of locating again.
                    startCal(false);
                }
                else
                    NaviCalRoute.this.onLocationFailed();
            }
        });
        mAMapNaviListener = new AMapNaviListenerHandler() {

            @Override
            public void onCalculateRouteSuccessPost(int[] pIntArray)
            {
                unRegisterNetworkBroadcastReceiver();
                NaviCalRoute.this.onCalSucceed(pIntArray);
            }

            @Override
            public void onCalculateRouteFailurePost(int pErrorInfo)
            {
                unRegisterNetworkBroadcastReceiver();
                // Each failure retries with the same points until count reaches RE_TRY_COUNT;
                // success and failure both end any wait for connectivity.
                if (count < RE_TRY_COUNT)
                    reStartCal();
                else
                    NaviCalRoute.this.onCalFailed();
            }
        };
    }

    protected abstract void onLocationStart();

    protected abstract void onLocationUpdate(USER_NAVI_POINT pUserPoint);

    protected abstract void onLocationFailed();

    protected abstract void onCalStart();

    protected abstract void onCalFailed();

    protected abstract void onCalSucceed(int[] pIntArray);

    private boolean isListening = false;

    public USER_NAVI_POINT getStartPoint()
    {
        return mStartPoint;
    }

    public String getCity()
    {
        return mCity;
    }

    public final void clearStartPoint()
    {
        mStartPoint = null;
        mStartPoints.clear();
    }

    /**
     * isListening makes repeat calls no-ops, so the listener is added to the shared AMapNavi
     * instance only once per start/stop cycle.
     */
    public final void start()
    {
        if (isListening)
            return;
        LogHelper.d("NaviCalRoute", "start");
        isListening = true;
        AMapNavi mAMapNavi = AMapNavi.getInstance(mContext);
        mAMapNavi.addAMapNaviListener(mAMapNaviListener);
    }

    public final void stop()
    {
        unRegisterNetworkBroadcastReceiver();
        mNaviLocation.stopRequestLocation();
        if (!isListening)
            return;
        LogHelper.d("NaviCalRoute", "stop");
        isListening = false;
        AMapNavi mAMapNavi = AMapNavi.getInstance(mContext);
        mAMapNavi.removeAMapNaviListener(mAMapNaviListener);
    }

    /**
     * Unlike stop, this also destroys the shared AMapNavi instance obtained through the
     * application context.
     */
    public final void destroy()
    {
        stop();
        AMapNavi mAMapNavi = AMapNavi.getInstance(mContext);
        mAMapNavi.destroy();
    }

    /**
     * Does nothing without an end point. With check true and no connection it only registers a
     * receiver, whose broadcasts call back here with check true until the network is up.
     */
    final void startCal(boolean check)
    {
        if (mEndPoints.isEmpty())
            return;

        if (check && !isNetworkAvailable())
            registerNetworkBroadcastReceiver();
        else
        {
            // A road without start points falls back to the cached fix; with neither, a location
            // is requested, and its result re-enters here.
            if (mStartPoints.isEmpty() && mStartPoint != null)
                mStartPoints.add(new NaviLatLng(mStartPoint.getUNP_LAT(), mStartPoint.getUNP_LNG()));

            if (mStartPoints.isEmpty())
            {
                onLocationStart();
                mNaviLocation.requestLocation();
            }
            else
            {
                onCalStart();
                reStartCal();
            }
        }
    }

    /**
     * The attempt is counted before it runs, so count equals the number of attempts made.
     */
    private void reStartCal()
    {
        LogHelper.d("AMapNaviListener", "reStartCal");
        count++;
        startCal(mStartPoints, mEndPoints, mWayPoints, mStrategy);
    }

    private void startCal(List<NaviLatLng> pStartPointList, List<NaviLatLng> pEndPointList, List<NaviLatLng> pWayPointList,
                          int pStrategy)
    {
        AMapNavi mAMapNavi = AMapNavi.getInstance(mContext);
        // Without start points, the AMapNavi overload that takes no start point is used; a
        // negative strategy is sent as 0.
        if (pStartPointList == null || pStartPointList.isEmpty())
            mAMapNavi.calculateDriveRoute(pEndPointList, pWayPointList, pStrategy < 0 ? 0 : pStrategy);
        else
            mAMapNavi.calculateDriveRoute(pStartPointList, pEndPointList, pWayPointList, pStrategy < 0 ? 0 : pStrategy);
    }

    final void setData(NaviRoad pNaviRoad)
    {
        List<NaviLatLng> pStartPointList = new ArrayList<>();
        List<NaviLatLng> pWayPointList = new ArrayList<>();
        List<NaviLatLng> pEndPointList = new ArrayList<>();
        // Points are sorted into the three lists by type; a point of any other type is dropped.
        for (NaviPoint mPoint : pNaviRoad.getNaviPoints())
        {
            // point type: 1 start, 2 way, 3 end
            switch (mPoint.getType())
            {
                case 1:
                    pStartPointList.add(new NaviLatLng(mPoint.getLat(), mPoint.getLng()));
                    break;
                case 2:
                    pWayPointList.add(new NaviLatLng(mPoint.getLat(), mPoint.getLng()));
                    break;
                case 3:
                    pEndPointList.add(new NaviLatLng(mPoint.getLat(), mPoint.getLng()));
                    break;
            }
        }
        setData(pStartPointList, pWayPointList, pEndPointList, pNaviRoad.getStrategy());
    }

    private void setData(List<NaviLatLng> pStartPointList, List<NaviLatLng> pWayPointList, List<NaviLatLng> pEndPointList, int pStrategy)
    {
        // Each list is copied into its field, a null list leaves that field empty, and count is
        // reset so each new road gets the full retry allowance.
        mStartPoints.clear();
        if (pStartPointList != null)
            mStartPoints.addAll(pStartPointList);
        mWayPoints.clear();
        if (pWayPointList != null)
            mWayPoints.addAll(pWayPointList);
        mEndPoints.clear();
        if (pEndPointList != null)
            mEndPoints.addAll(pEndPointList);
        mStrategy = pStrategy;
        count = 0;
    }

    private void registerNetworkBroadcastReceiver()
    {
        // At most one receiver is registered; further calls while it is waiting change nothing.
        if (mNetwork == null)
        {
            LogHelper.write("算路，网络不可用，等待网络可用");
            mNetwork = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent)
                {
                    if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
                    {
                        LogHelper.write("算路，网络状态改变" + isNetworkAvailable());
                        // The network is checked again on every connectivity broadcast, so a
                        // broadcast that arrives while still offline only keeps the wait going.
                        startCal(true);
                    }
                }
            };
            mContext.registerReceiver(mNetwork, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    private BroadcastReceiver mNetwork = null;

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
        // The network counts as usable only when an active network exists and reports both
        // available and connected.
        return mNetworkInfo != null && mNetworkInfo.isAvailable() && mNetworkInfo.isConnected();
    }
}
