/*
 * Moves the AMap navigation listener callbacks that the superclass receives onto the Android main
 * thread. Each overridden callback first runs the superclass version and captures its arguments in
 * final variables. It then posts a Runnable to the single main-looper Handler, which later calls a
 * matching method ending in Post. Those Post methods have empty bodies and are the hooks a
 * subclass overrides. Because one Handler serves every callback, the hooks run one at a time on
 * the main thread in the order the callbacks were posted, and most dispatchers are final, so a
 * subclass changes behavior through the hooks.
 */
package com.prirevan.gooddriver.module.amap.navi;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.prirevan.gooddriver.gaode.AMapNaviListenerAdapter;
import com.prirevan.gooddriver.tool.LogHelper;

public class AMapNaviListenerHandler extends AMapNaviListenerAdapter
{
    /**
     * Bound to the main looper, so every posted Runnable runs on the UI thread whatever thread
     * delivered the callback; the callback itself returns right after posting, without waiting for
     * the hook to run.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Not final, unlike most dispatchers here: a subclass overriding it stops the logging and
     * posting unless it calls this version.
     */
    @Override
    public void onCalculateRouteFailure(final AMapCalcRouteResult result)
    {
        // The superclass runs first, on the delivering thread, so its handling is never delayed
        // behind the main-thread queue.
        super.onCalculateRouteFailure(result);
        // Only the int is pulled out, so the Runnable does not hold the result object.
        final int errorCode = result.getErrorCode();
        // Logged at once on the delivering thread, before the hook runs; text and code are joined
        // with no separator, so code 2 logs as "onCalculateRouteFailure2".
        LogHelper.write("onCalculateRouteFailure" + errorCode);
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                onCalculateRouteFailurePost(errorCode);
            }
        });
    }

    /**
     * 路线计算失败：错误码请参考《错误码表》
     *
     * @param errorCode
     */
    public void onCalculateRouteFailurePost(int errorCode)
    {

    }

    @Override
    public void onCalculateRouteSuccess(final AMapCalcRouteResult result)
    {
        super.onCalculateRouteSuccess(result);
        // The id array is read on the delivering thread and that same reference reaches the hook
        // later; the result object itself is not kept by the Runnable.
        final int[] routeIds = result.getRouteid();
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                onCalculateRouteSuccessPost(routeIds);
            }
        });
    }

    /**
     * 算路成功回调函数,回调路线方案id数组
     *
     * @param routeIds
     */
    public void onCalculateRouteSuccessPost(int[] routeIds)
    {

    }

    /***
     * 开始导航回调函数
     */
    @Override
    public final void onStartNavi(final int type)
    {
        super.onStartNavi(type);
        // The type parameter is final so the anonymous Runnable can still read it when it runs
        // later on the main thread.
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                onStartNaviPost(type);
            }
        });
    }

    /**
     * Receives the same type value that onStartNavi was given.
     */
    public void onStartNaviPost(int type)
    {

    }

    /*****
     * 偏航后重新计算路线回调函数
     */
    @Override
    public final void onReCalculateRouteForYaw()
    {
        super.onReCalculateRouteForYaw();
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Parameterless events like this one only signal; the hook runs once for each
                // callback, with nothing captured.
                onReCalculateRouteForYawPost();
            }
        });
    }

    public void onReCalculateRouteForYawPost()
    {

    }

    /***
     * 拥堵后重新计算路线回调
     */
    @Override
    public final void onReCalculateRouteForTrafficJam()
    {
        super.onReCalculateRouteForTrafficJam();
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                onReCalculateRouteForTrafficJamPost();
            }
        });
    }

    public void onReCalculateRouteForTrafficJamPost()
    {

    }

    /***
     * 到达途经点后回调函数
     */
    @Override
    public final void onArrivedWayPoint(final int wayID)
    {
        // The waypoint id is passed to the hook unchanged.
        super.onArrivedWayPoint(wayID);
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                onArrivedWayPointPost(wayID);
            }
        });
    }

    public void onArrivedWayPointPost(int wayID)
    {

    }

    /**
     * 到终点的回调函数
     */
    @Override
    public final void onArriveDestination()
    {
        super.onArriveDestination();
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                onArriveDestinationPost();
            }
        });
    }

    public void onArriveDestinationPost()
    {

    }

    /**
     * This two-argument overload is not final, so a subclass overriding it skips the post unless
     * it calls this version.
     */
    @Override
    public void onGetNavigationText(final int type, final String text)
    {
        super.onGetNavigationText(type, text);
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                onGetNavigationTextPost(type, text);
            }
        });
    }

    @Override
    public void onGetNavigationText(final String text)
    {
        super.onGetNavigationText(text);
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // The one-argument overload has no type, so it passes 0; the hook cannot tell this
                // call from a two-argument call whose type is 0.
                onGetNavigationTextPost(0, text);
            }
        });
    }

    /**
     * Shared target of both onGetNavigationText overloads, so one override here handles text from
     * either.
     */
    public void onGetNavigationTextPost(int type, String text)
    {

    }

    @Override
    public final void onLocationChange(final AMapNaviLocation location)
    {
        super.onLocationChange(location);
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Each callback captures its own location reference, so if several updates arrive
                // before the main thread runs, the hook still sees each one, in arrival order.
                onLocationChangePost(location);
            }
        });
    }

    /**
     * 位置变化时触发
     */
    public void onLocationChangePost(AMapNaviLocation location)
    {

    }

    @Override
    public final void onNaviInfoUpdate(final NaviInfo naviinfo)
    {
        super.onNaviInfoUpdate(naviinfo);
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // The NaviInfo reference is handed over as received; the hook reads it only after
                // the delivering thread has moved on.
                onNaviInfoUpdatePost(naviinfo);
            }
        });
    }

    /**
     * 导航过程中的信息更新，请看NaviInfo的具体说明
     *
     * @param naviinfo
     */
    public void onNaviInfoUpdatePost(NaviInfo naviinfo)
    {

    }

    @Deprecated
    public void onNaviInfoUpdatedPost(AMapNaviInfo naviinfo)
    {

    }

    @Override
    public final void onTrafficStatusUpdate()
    {
        super.onTrafficStatusUpdate();
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                onTrafficStatusUpdatePost();
            }
        });
    }

    public void onTrafficStatusUpdatePost()
    {

    }

    @Override
    public final void onInitNaviFailure()
    {
        super.onInitNaviFailure();
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Init failure and init success each post their own hook; which one runs depends
                // only on which callback fires.
                onInitNaviFailurePost();
            }
        });
    }

    public void onInitNaviFailurePost()
    {

    }

    @Override
    public final void onInitNaviSuccess()
    {
        super.onInitNaviSuccess();
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                onInitNaviSuccessPost();
            }
        });
    }

    public void onInitNaviSuccessPost()
    {

    }

    @Override
    public final void onGpsOpenStatus(final boolean enabled)
    {
        super.onGpsOpenStatus(enabled);
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // The GPS state is fixed when the callback arrives, so the hook sees that value
                // even if the state changes before it runs.
                onGpsOpenStatusPost(enabled);
            }
        });
    }

    public void onGpsOpenStatusPost(boolean enabled)
    {

    }

    @Override
    public final void onEndEmulatorNavi()
    {
        super.onEndEmulatorNavi();
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                onEndEmulatorNaviPost();
            }
        });
    }

    public void onEndEmulatorNaviPost()
    {

    }

    @Override
    public final void showCross(final AMapNaviCross cross)
    {
        super.showCross(cross);
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // The cross object goes to the hook unchanged; hideCross posts separately, so a
                // show and a following hide reach their hooks in that order.
                showCrossPost(cross);
            }
        });
    }

    public void showCrossPost(AMapNaviCross cross)
    {

    }

    @Override
    public final void hideCross()
    {
        super.hideCross();
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                hideCrossPost();
            }
        });
    }

    public void hideCrossPost()
    {

    }

    @Override
    public final void showLaneInfo(final AMapLaneInfo[] laneInfos, final byte[] laneBackgroundInfo, final byte[] laneRecommendedInfo)
    {
        super.showLaneInfo(laneInfos, laneBackgroundInfo, laneRecommendedInfo);
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // The three arrays reach the hook unchanged and in the same argument order.
                showLaneInfoPost(laneInfos, laneBackgroundInfo, laneRecommendedInfo);
            }
        });
    }

    public void showLaneInfoPost(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo)
    {

    }

    /**
     * Not final; this single-lane overload posts to its own one-argument hook, separate from the
     * array version.
     */
    @Override
    public void showLaneInfo(final AMapLaneInfo laneInfo)
    {
        super.showLaneInfo(laneInfo);
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                showLaneInfoPost(laneInfo);
            }
        });
    }

    public void showLaneInfoPost(AMapLaneInfo laneInfo)
    {

    }

    @Override
    public final void hideLaneInfo()
    {
        super.hideLaneInfo();
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Posted on the same Handler as showLaneInfo, so a hide sent after a show is never
                // handled before it.
                hideLaneInfoPost();
            }
        });
    }

    public void hideLaneInfoPost()
    {

    }

    @Override
    public final void notifyParallelRoad(final int parallelRoadType)
    {
        super.notifyParallelRoad(parallelRoadType);
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                notifyParallelRoadPost(parallelRoadType);
            }
        });
    }

    /**
     * 通知用户平行路切换
     *
     * @param parallelRoadType
     */
    public void notifyParallelRoadPost(int parallelRoadType)
    {

    }

    @Override
    public final void updateAimlessModeStatistics(final AimLessModeStat statistics)
    {
        super.updateAimlessModeStatistics(statistics);
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Statistics are forwarded as received to the hook.
                updateAimlessModeStatisticsPost(statistics);
            }
        });
    }

    /**
     * 更新巡航时间和距离
     */
    public void updateAimlessModeStatisticsPost(AimLessModeStat statistics)
    {

    }

    @Override
    public final void updateAimlessModeCongestionInfo(final AimLessModeCongestionInfo congestionInfo)
    {
        super.updateAimlessModeCongestionInfo(congestionInfo);
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                updateAimlessModeCongestionInfoPost(congestionInfo);
            }
        });
    }

    /**
     * 更新拥堵长度
     */
    public void updateAimlessModeCongestionInfoPost(AimLessModeCongestionInfo congestionInfo)
    {

    }

    @Override
    public final void OnUpdateTrafficFacility(final AMapNaviTrafficFacilityInfo[] infos)
    {
        super.OnUpdateTrafficFacility(infos);
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Goes to the array hook; the two deprecated single-object overloads below each
                // have their own hook.
                OnUpdateTrafficFacilityPost(infos);
            }
        });
    }

    public void OnUpdateTrafficFacilityPost(AMapNaviTrafficFacilityInfo[] infos)
    {

    }

    /**
     * 已过期
     *
     * @param trafficFacilityInfo
     */
    @Override
    @Deprecated
    public final void OnUpdateTrafficFacility(final AMapNaviTrafficFacilityInfo trafficFacilityInfo)
    {
        // Each deprecated overload posts to the Post overload whose parameter type matches; Java
        // picks that hook at compile time from the declared type of the captured variable.
        super.OnUpdateTrafficFacility(trafficFacilityInfo);
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Resolves to the single AMapNaviTrafficFacilityInfo hook, not the array or
                // TrafficFacilityInfo one.
                OnUpdateTrafficFacilityPost(trafficFacilityInfo);
            }
        });
    }

    /**
     * 已过期
     *
     * @param trafficFacilityInfo
     */
    @Deprecated
    public void OnUpdateTrafficFacilityPost(AMapNaviTrafficFacilityInfo trafficFacilityInfo)
    {

    }

    /**
     * 已过期
     *
     * @param trafficFacilityInfo
     */
    @Override
    @Deprecated
    public final void OnUpdateTrafficFacility(final TrafficFacilityInfo trafficFacilityInfo)
    {
        super.OnUpdateTrafficFacility(trafficFacilityInfo);
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Resolves to the TrafficFacilityInfo hook because of the captured variable's
                // declared type.
                OnUpdateTrafficFacilityPost(trafficFacilityInfo);
            }
        });
    }

    /**
     * 已过期
     *
     * @param trafficFacilityInfo
     */
    @Deprecated
    public void OnUpdateTrafficFacilityPost(TrafficFacilityInfo trafficFacilityInfo)
    {

    }


    @Override
    public final void updateCameraInfo(final AMapNaviCameraInfo[] aMapNaviCameraInfos)
    {
        super.updateCameraInfo(aMapNaviCameraInfos);
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // The camera array is forwarded as received.
                updateCameraInfoPost(aMapNaviCameraInfos);
            }
        });
    }

    public void updateCameraInfoPost(AMapNaviCameraInfo[] aMapNaviCameraInfos)
    {

    }


    @Override
    public final void onServiceAreaUpdate(final AMapServiceAreaInfo[] amapServiceAreaInfos)
    {
        super.onServiceAreaUpdate(amapServiceAreaInfos);
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // The service-area array is forwarded as received.
                onServiceAreaUpdatePost(amapServiceAreaInfos);
            }
        });
    }

    public void onServiceAreaUpdatePost(AMapServiceAreaInfo[] amapServiceAreaInfos)
    {

    }

    /*********
     * 播放路口播放提示音回调函数
     */
    @Override
    public final void onPlayRing(final int type)
    {
        super.onPlayRing(type);
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // The ring type is passed to the hook unchanged.
                onPlayRingPost(type);
            }
        });
    }

    public void onPlayRingPost(int type)
    {

    }

    /**
     * 多路径算路成功回调函数,回调路线方案id数组
     *
     * @param routeIds
     */
    public void onCalculateMultipleRoutesSuccessPost(int[] routeIds)
    {

    }
}
