/*
 * Ties one NaviRoad to the route calculation inherited from its parent and forwards the parent's
 * location and calculation callbacks to one listener, with the road attached. startCal registers
 * for navigation events, loads the road's points and starts the run. Failure and success both end
 * the run: they stop the parent, drop the road and then notify. Events that arrive while no road
 * is pending are ignored.
 */
package com.prirevan.gooddriver.module.amap.navi;

import android.content.Context;

import com.prirevan.gooddriver.model.bean.USER_NAVI_POINT;
import com.prirevan.gooddriver.module.amap.model.NaviPoint;
import com.prirevan.gooddriver.module.amap.model.NaviRoad;

public abstract class NaviCalRoad extends NaviCalRoute {

    public interface OnNaviCalRoadListener {

        void onLocationStart(NaviRoad pNaviRoad);

        void onLocationFailed(NaviRoad pNaviRoad);

        void onLocationUpdate(NaviRoad pNaviRoad, NaviPoint pUserPoint);

        void onCalStart(NaviRoad pNaviRoad);

        void onCalFailed(NaviRoad pNaviRoad);

        void onCalSucceed(NaviRoad pNaviRoad);

    }

    NaviCalRoad(Context context)
    {
        super(context);
    }

    /**
     * Road of the run in progress; null when no run is pending, which makes every callback a
     * no-op.
     */
    private NaviRoad mNaviRoad = null;
    private OnNaviCalRoadListener mOnNaviCalRoadListener = null;

    public final void startCal(NaviRoad pNaviRoad)
    {
        start();
        mNaviRoad = pNaviRoad;
        setData(pNaviRoad);
        // A subclass returning true makes the calculation wait for connectivity while the network
        // is down, re-checking on each connectivity broadcast; false starts at once.
        startCal(waitNetwork());
    }

    protected abstract boolean waitNetwork();

    public final NaviRoad getNaviRoad()
    {
        return mNaviRoad;
    }

    @Override
    protected final void onLocationStart()
    {
        if (mNaviRoad == null || mOnNaviCalRoadListener == null)
            return;
        mOnNaviCalRoadListener.onLocationStart(mNaviRoad);
    }

    @Override
    protected final void onLocationUpdate(USER_NAVI_POINT pUserPoint)
    {
        if (mNaviRoad == null || mOnNaviCalRoadListener == null)
            return;
        mOnNaviCalRoadListener.onLocationUpdate(mNaviRoad, NaviPoint.fromUserNaviPoint(pUserPoint));
    }

    @Override
    protected final void onLocationFailed()
    {
        NaviRoad pNaviRoad = mNaviRoad;
        stop();
        if (pNaviRoad == null)
            return;
        // Cleared before the listener runs, so a listener that calls startCal with a new road from
        // inside this callback keeps that road; clearing afterwards would wipe it.
        mNaviRoad = null;
        if (mOnNaviCalRoadListener == null)
            return;
        mOnNaviCalRoadListener.onLocationFailed(pNaviRoad);
    }

    @Override
    protected final void onCalStart()
    {
        if (mNaviRoad == null || mOnNaviCalRoadListener == null)
            return;
        mOnNaviCalRoadListener.onCalStart(mNaviRoad);
    }

    @Override
    protected final void onCalFailed()
    {
        NaviRoad pNaviRoad = mNaviRoad;
        stop();
        if (pNaviRoad == null)
            return;
        mNaviRoad = null;
        if (mOnNaviCalRoadListener == null)
            return;
        mOnNaviCalRoadListener.onCalFailed(pNaviRoad);
    }

    @Override
    protected final void onCalSucceed(int[] pIntArray)
    {
        NaviRoad pNaviRoad = mNaviRoad;
        stop();
        if (pNaviRoad == null)
            return;
        mNaviRoad = null;
        if (mOnNaviCalRoadListener == null)
            return;
        mOnNaviCalRoadListener.onCalSucceed(pNaviRoad);
    }

    public void setOnNaviCalRoadListener(OnNaviCalRoadListener pOnNaviCalRoadListener)
    {
        mOnNaviCalRoadListener = pOnNaviCalRoadListener;
    }
}
