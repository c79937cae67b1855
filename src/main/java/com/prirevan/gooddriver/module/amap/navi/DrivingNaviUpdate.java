/*
 * Drives the AMap navigation engine in one of two exclusive modes: guided navigation along a
 * NaviRoad, or aimless free driving with no route. The public start, pause, resume and stop
 * methods pass to mode-specific private methods, which are guarded by mDrivingMode and mState. A
 * single AMapNaviListener is added when the engine starts and removed when it stops; its callbacks
 * check those states before passing updates, spoken text and events to the
 * OnDrivingNaviUpdateListener and, for navi-type roads, to the HUD controller. Route calculation
 * runs through the one DrivingNaviCalRoad held in mNaviCalRoad, and destroy must run last because
 * it saves the unfinished route and then destroys the engine.
 */
package com.prirevan.gooddriver.module.amap.navi;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.NaviInfo;
import com.prirevan.gooddriver.config.TempConfig;
import com.prirevan.gooddriver.hud.ble.HudNaviAdjust;
import com.prirevan.gooddriver.hud.ble.HudNaviController;
import com.prirevan.gooddriver.model.bean.USER_NAVI;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.module.amap.model.NaviPoint;
import com.prirevan.gooddriver.module.amap.model.NaviRoad;
import com.prirevan.gooddriver.tool.LogHelper;
import com.pelrovan.hudble.NaviProgress;

import java.util.ArrayList;
import java.util.List;

/**
 * 融合自由行和导航
 */
public class DrivingNaviUpdate
{
    private static final String TAG = "DrivingNaviUpdate";

    /**
     * Engine state within a mode: START means the listener is attached and the engine is running,
     * PAUSE keeps the mode but has the engine stopped, and NONE goes together with
     * DRIVING_MODE_NONE.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_START = 1;
    private static final int STATE_PAUSE = 2;

    /**
     * Only one mode can be active; both start paths refuse unless the mode is NONE.
     */
    private static final int DRIVING_MODE_NONE = 0;
    private static final int DRIVING_MODE_NAVI = 1;
    private static final int DRIVING_MODE_AIMLESS = 2;

    /**
     * Set by the location callbacks of both route calculations in this class and read through
     * getStartPoint.
     */
    private NaviPoint mStartPoint = null;
    private Context mContext = null;
    private NaviRoad mNaviRoad = null;
    /**
     * Last engine location, recorded only while a mode is set; saveLastUserNaviIfNeed uses it to
     * decide whether the driver already arrived.
     */
    private AMapNaviLocation mAMapNaviLocation = null;
    private int mDrivingMode = DRIVING_MODE_NONE;
    private int mState = STATE_NONE;
    /**
     * Created anew by each startNavi and used by the info and text callbacks only for navi-type
     * roads.
     */
    private HudNaviAdjust mNaviAdjust;
    private USER_VEHICLE vehicle;
    /**
     * Reset to true by each loadConfig and passed to adjustActionTurn on every navigation info
     * update.
     */
    private boolean isOpenLukouConfig = true;

    public DrivingNaviUpdate(Context context)
    {
        // Keeps the application context, so holding this object does not keep the caller's
        // Activity alive.
        mContext = context.getApplicationContext();
    }

    /**
     * Every start, stop and destroy path goes through this lookup instead of caching an engine
     * reference.
     */
    public AMapNavi getAMapNavi()
    {
        return AMapNavi.getInstance(mContext);
    }

    public void setVehicle(USER_VEHICLE vehicle)
    {
        this.vehicle = vehicle;
    }

    /**
     * True in either mode, whether running or paused.
     */
    private boolean isStart()
    {
        return mDrivingMode != DRIVING_MODE_NONE;
    }

    private boolean isStarting()
    {
        return isStart() && mState == STATE_START;
    }

    private boolean isNaviStart()
    {
        return isNavi() && mState == STATE_START;
    }

    public boolean isNavi()
    {
        return mDrivingMode == DRIVING_MODE_NAVI;
    }

    private boolean isAimlessStart()
    {
        return isAimless() && mState == STATE_START;
    }

    public boolean isAimless()
    {
        return mDrivingMode == DRIVING_MODE_AIMLESS;
    }

    public NaviRoad getNaviRoad()
    {
        return mNaviRoad;
    }

    /**
     * Fails when any mode is active; otherwise marks aimless mode running, starts the engine and
     * sends EVENT_AIMLESS_START with a null road.
     */
    private boolean startAimlessMode()
    {
        if (mDrivingMode != DRIVING_MODE_NONE) return false;

        mDrivingMode = DRIVING_MODE_AIMLESS;

        mState = STATE_START;

        _startAimlessMode();

        if (mOnDrivingNaviUpdateListener != null) mOnDrivingNaviUpdateListener.onNaviEvent(null, OnDrivingNaviUpdateListener.EVENT_AIMLESS_START);

        return true;
    }

    /**
     * The listener is added here and removed in _stopAimlessMode, so each pause and resume pair
     * keeps exactly one registration.
     */
    private void _startAimlessMode()
    {
        AMapNavi mAMapNavi = getAMapNavi();
        mAMapNavi.addAMapNaviListener(mAMapNaviListener);
        mAMapNavi.startAimlessMode(0);
    }

    /**
     * Restarts only from PAUSE in aimless mode and sends no event, unlike the first start.
     */
    private boolean resumeAimlessMode()
    {
        if (mDrivingMode != DRIVING_MODE_AIMLESS) return false;
        if (mState != STATE_PAUSE) return false;

        mState = STATE_START;
        _startAimlessMode();

        return true;
    }

    /**
     * Detaches the engine but keeps the mode, so resume can restart it.
     */
    private boolean pauseAimlessMode()
    {
        if (mDrivingMode != DRIVING_MODE_AIMLESS) return false;
        if (mState != STATE_START) return false;

        mState = STATE_PAUSE;
        _stopAimlessMode();

        return true;
    }

    private void _stopAimlessMode()
    {
        AMapNavi mAMapNavi = getAMapNavi();
        mAMapNavi.removeAMapNaviListener(mAMapNaviListener);
        mAMapNavi.stopAimlessMode();
    }

    /**
     * The engine is stopped only from START, because a pause already stopped it;
     * EVENT_AIMLESS_STOP is then sent with a null road.
     */
    private boolean stopAimlessMode()
    {
        if (mDrivingMode != DRIVING_MODE_AIMLESS) return false;

        mDrivingMode = DRIVING_MODE_NONE;

        if (mState == STATE_START) _stopAimlessMode();
        mState = STATE_NONE;

        if (mOnDrivingNaviUpdateListener != null) mOnDrivingNaviUpdateListener.onNaviEvent(null, OnDrivingNaviUpdateListener.EVENT_AIMLESS_STOP);

        return true;
    }

    /**
     * Fails when any mode is active; EVENT_NAVI_START is not sent here but later from
     * onStartNaviPost, once the engine reports that it has started.
     */
    private boolean startNavi(NaviRoad mNaviRoad)
    {
        if (mDrivingMode != DRIVING_MODE_NONE) return false;

        mDrivingMode = DRIVING_MODE_NAVI;

        mState = STATE_START;

        this.mNaviRoad = mNaviRoad;

        mNaviAdjust = new HudNaviAdjust();

        loadConfig();
        _startNavi();

        return true;
    }

    /**
     * setVehicle must have been called before starting with a road, because vehicle is
     * dereferenced here; without device settings, the flag stays true, and otherwise it is on only
     * when getW1Value(6) is 1.
     */
    private void loadConfig() {
        isOpenLukouConfig = true;

        if (vehicle.getVehicleSetting()!=null&&vehicle.getVehicleSetting().getUvsDevice()!=null) {
            isOpenLukouConfig = vehicle.getVehicleSetting().getUvsDevice().getW1Value(6) == 1;
        }
    }

    private void _startNavi()
    {
        AMapNavi mAMapNavi = getAMapNavi();
        mAMapNavi.addAMapNaviListener(mAMapNaviListener);
        mAMapNavi.startNavi(1);
    }

    /**
     * Marks the drive running and then recalculates the route through a new DrivingNaviCalRoad
     * instead of restarting the engine at once. The engine starts again only in onCalSucceed, and
     * only if navigation is still running; with a null road, it returns true without restarting
     * anything.
     */
    private boolean resumeNavi()
    {
        if (mDrivingMode != DRIVING_MODE_NAVI) return false;
        if (mState != STATE_PAUSE) return false;

        mState = STATE_START;

        final NaviRoad mNaviRoad = this.mNaviRoad;
        if (mNaviRoad == null) return true;

        // Cancels any earlier calculation, so only one set of callbacks can write mNaviCalRoad and
        // the start point.
        stopCalIfNeed();
        mNaviCalRoad = new DrivingNaviCalRoad(mContext);
        mNaviCalRoad.setOnNaviCalRoadListener(new NaviCalRoad.OnNaviCalRoadListener()
        {
            @Override
            public void onLocationStart(NaviRoad route)
            {

            }

            @Override
            public void onLocationUpdate(NaviRoad route, NaviPoint start)
            {
                setStartPoint(start);
            }

            @Override
            public void onLocationFailed(NaviRoad route)
            {
                // On a location or calculation failure, the field is cleared and the engine stays
                // stopped.
                mNaviCalRoad = null;
            }

            @Override
            public void onCalStart(NaviRoad route)
            {

            }

            @Override
            public void onCalFailed(NaviRoad route)
            {
                mNaviCalRoad = null;
            }

            @Override
            public void onCalSucceed(NaviRoad route)
            {
                mNaviCalRoad = null;
                route.onCalSucceed(mContext);
                // If the drive was paused or stopped while calculating, the restart is skipped.
                if (isNaviStart()) _startNavi();
            }
        });
        mNaviCalRoad.startCal(mNaviRoad);

        return true;
    }

    /**
     * Only a running navigation can pause; the mode and road stay, so resumeNavi can recalculate
     * from them.
     */
    private boolean pauseNavi()
    {
        if (mDrivingMode != DRIVING_MODE_NAVI) return false;
        if (mState != STATE_START) return false;

        mState = STATE_PAUSE;
        _stopNavi();

        return true;
    }

    /**
     * Cancels any pending recalculation, detaches the listener, stops the engine and ends the HUD
     * session for navi-type roads.
     */
    private void _stopNavi()
    {
        stopCalIfNeed();

        AMapNavi mAMapNavi = getAMapNavi();
        mAMapNavi.removeAMapNaviListener(mAMapNaviListener);
        mAMapNavi.stopNavi();

        if (mNaviRoad != null && mNaviRoad.isTypeNavi())
        {
            HudNaviController.getInstance().stopNavi();
        }
    }

    /**
     * The mode is cleared before the engine stops, so listener callbacks that arrive afterwards
     * fail their state checks and are ignored.
     */
    private boolean stopNavi()
    {
        if (mDrivingMode != DRIVING_MODE_NAVI) return false;

        mDrivingMode = DRIVING_MODE_NONE;

        if (mState == STATE_START) _stopNavi();
        mState = STATE_NONE;

        // The road is copied locally so it can still go out with EVENT_NAVI_OUT after the field is
        // cleared; with no road, no event is sent.
        final NaviRoad mNaviRoad = this.mNaviRoad;
        if (mNaviRoad == null) return true;

        this.mNaviRoad = null;

        if (mOnDrivingNaviUpdateListener != null) mOnDrivingNaviUpdateListener.onNaviEvent(mNaviRoad, OnDrivingNaviUpdateListener.EVENT_NAVI_OUT);

        return true;
    }

    /**
     * Acts only for navi-type roads. If the last known location is near the route end, the drive
     * counts as arrived and the saved route is cleared; otherwise the route is saved as a
     * USER_NAVI with the current time and its start points removed.
     */
    private void saveLastUserNaviIfNeed()
    {
        NaviRoad mNaviRoad = this.mNaviRoad;
        if (mNaviRoad != null && mNaviRoad.isTypeNavi())
        {
            boolean isNaviArrive = false;
            final AMapNaviLocation mAMapNaviLocation = this.mAMapNaviLocation;
            if (mAMapNaviLocation != null)
            {
                if (mNaviRoad.isNearEnd(mAMapNaviLocation.getCoord().getLatitude(), mAMapNaviLocation.getCoord().getLongitude()))
                {
                    isNaviArrive = true;
                    clearLastUserNavi();
                }
            }
            if (!isNaviArrive)
            {
                USER_NAVI mUserNavi = mNaviRoad.toUserNavi();
                mUserNavi.setTime(System.currentTimeMillis());
                mUserNavi.clearStartPoints();

                TempConfig.setLastUserNavi(mContext, mUserNavi);
            }
        }
    }

    public void clearLastUserNavi()
    {
        TempConfig.setLastUserNavi(mContext, null);
    }

    /**
     * A null road selects aimless mode; returns false when a mode is already active.
     */
    public boolean start(NaviRoad mNaviRoad)
    {
        if (mNaviRoad == null) return startAimlessMode();

        return startNavi(mNaviRoad);
    }

    /**
     * Modes are exclusive, so at most one branch of the short-circuit can succeed; it returns
     * false when nothing is running or the drive is already paused.
     */
    public boolean pause()
    {
        return pauseNavi() || pauseAimlessMode();
    }

    public boolean resume()
    {
        return resumeNavi() || resumeAimlessMode();
    }

    /**
     * Cancels any calculation first, including one begun by startCal while no mode is active.
     */
    public boolean stop()
    {
        stopCalIfNeed();

        return stopNavi() || stopAimlessMode();
    }

    /**
     * Saving has to come before stop, because stopNavi clears mNaviRoad; the engine is then
     * destroyed through the shared getInstance lookup, and the result is always true.
     */
    public boolean destroy()
    {
        saveLastUserNaviIfNeed();

        stop();

        AMapNavi mAMapNavi = getAMapNavi();
        mAMapNavi.destroy();

        return true;
    }

    /**
     * The single running calculation; its own finish and failure callbacks clear it, and so does
     * stopCalIfNeed.
     */
    private NaviCalRoad mNaviCalRoad = null;

    private void stopCalIfNeed()
    {
        if (mNaviCalRoad != null)
        {
            mNaviCalRoad.stop();
            mNaviCalRoad = null;
        }
    }

    public NaviPoint getStartPoint()
    {
        return mStartPoint;
    }

    private void setStartPoint(NaviPoint mStartPoint)
    {
        this.mStartPoint = mStartPoint;
    }

    /**
     * Calculates a route independently of the driving mode. The location start is reported as the
     * listener's onCalStart, the engine's own onCalStart is ignored, and both location and
     * calculation failures report onCalFailed. The listener must not be null.
     */
    public void startCal(NaviRoad mNaviRoad, final OnDrivingNaviCalListener listener)
    {
        stopCalIfNeed();
        mNaviCalRoad = new DrivingNaviCalRoad(mContext);
        mNaviCalRoad.setOnNaviCalRoadListener(new NaviCalRoad.OnNaviCalRoadListener()
        {
            @Override
            public void onLocationUpdate(NaviRoad route, NaviPoint start)
            {
                setStartPoint(start);
            }

            @Override
            public void onLocationStart(NaviRoad route)
            {
                listener.onCalStart(route);
            }

            @Override
            public void onLocationFailed(NaviRoad route)
            {
                mNaviCalRoad = null;
                listener.onCalFailed(route);
            }

            @Override
            public void onCalStart(NaviRoad route)
            {

            }

            @Override
            public void onCalFailed(NaviRoad route)
            {
                mNaviCalRoad = null;
                listener.onCalFailed(route);
            }

            @Override
            public void onCalSucceed(NaviRoad route)
            {
                mNaviCalRoad = null;
                route.onCalSucceed(mContext);
                listener.onCalSucceed(route);
            }
        });
        mNaviCalRoad.startCal(mNaviRoad);
    }

    public void setOnDrivingNaviUpdateListener(OnDrivingNaviUpdateListener mOnDrivingNaviUpdateListener)
    {
        this.mOnDrivingNaviUpdateListener = mOnDrivingNaviUpdateListener;
    }

    public interface OnDrivingNaviCalListener
    {
        void onCalStart(NaviRoad route);

        void onCalFailed(NaviRoad route);

        void onCalSucceed(NaviRoad route);
    }

    /**
     * The navigation events are numbered 1 to 7 by chaining, so EVENT_NAVI_OUT is 3 and
     * EVENT_RECAL_FAILED is 7; the aimless events are 11 and 12.
     */
    public interface OnDrivingNaviUpdateListener
    {
        int EVENT_NAVI_START = 1;
        int EVENT_NAVI_ARRIVE = EVENT_NAVI_START + 1;
        int EVENT_NAVI_OUT = EVENT_NAVI_ARRIVE + 1;
        int EVENT_RECAL_ROUTE_TYPE_YAW = EVENT_NAVI_OUT + 1;
        int EVENT_RECAL_ROUTE_TYPE_JAM = EVENT_RECAL_ROUTE_TYPE_YAW + 1;
        int EVENT_RECAL_SUCCEED = EVENT_RECAL_ROUTE_TYPE_JAM + 1;
        int EVENT_RECAL_FAILED = EVENT_RECAL_SUCCEED + 1;
        int EVENT_AIMLESS_START = 11;
        int EVENT_AIMLESS_STOP = EVENT_AIMLESS_START + 1;

        void onNaviUpdate(NaviRoad mNaviRoad, NaviInfo mNaviInfo);

        void onNaviText(NaviRoad mNaviRoad, String text);

        void onNaviEvent(NaviRoad mNaviRoad, int eventType);
    }

    private OnDrivingNaviUpdateListener mOnDrivingNaviUpdateListener = null;

    /**
     * One listener serves both modes; each callback checks the mode and state itself, because the
     * engine can call back during transitions.
     */
    private final AMapNaviListener mAMapNaviListener = new AMapNaviListenerHandler() {
        @Override
        public void onStartNaviPost(int naviType) {
            // Sends EVENT_NAVI_START and opens the HUD session only while navigation is running,
            // and the HUD only for navi-type roads.
            if (!isNaviStart()) return;

            NaviRoad mNaviRoad = DrivingNaviUpdate.this.mNaviRoad;
            if (mNaviRoad == null) return;

            if (mOnDrivingNaviUpdateListener != null)
                mOnDrivingNaviUpdateListener.onNaviEvent(mNaviRoad, OnDrivingNaviUpdateListener.EVENT_NAVI_START);

            if (mNaviRoad.isTypeNavi()) {
                HudNaviController.getInstance().startNavi();
                HudNaviController.getInstance().setDeviceSetting(0, 0, 0);
            }
        }

        @Override
        public void onLocationChangePost(AMapNaviLocation mAMapNaviLocation) {
            // Stores locations in either mode; they are used only at destroy.
            if (!isStart()) return;

            DrivingNaviUpdate.this.mAMapNaviLocation = mAMapNaviLocation;
        }

        @Override
        public void onCalculateRouteSuccessPost(int[] ints) {
            if (!isNaviStart()) return;

            NaviRoad mNaviRoad = DrivingNaviUpdate.this.mNaviRoad;
            if (mNaviRoad == null) return;

            LogHelper.write("DrivingNaviUpdate重新算路成功");
            if (mOnDrivingNaviUpdateListener != null)
                mOnDrivingNaviUpdateListener.onNaviEvent(mNaviRoad, OnDrivingNaviUpdateListener.EVENT_RECAL_SUCCEED);
        }

        @Override
        public void onCalculateRouteFailurePost(int i) {
            if (!isNaviStart()) return;

            NaviRoad mNaviRoad = DrivingNaviUpdate.this.mNaviRoad;
            if (mNaviRoad == null) return;

            LogHelper.write("DrivingNaviUpdate重新算路失败");
            if (mOnDrivingNaviUpdateListener != null)
                mOnDrivingNaviUpdateListener.onNaviEvent(mNaviRoad, OnDrivingNaviUpdateListener.EVENT_RECAL_FAILED);
        }

        @Override
        public void onReCalculateRouteForYawPost() {
            if (!isNaviStart()) return;

            // The yaw message goes through onGetNavigationTextPost, so it reaches the listener
            // only if the road's broadcast rules accept type 1.
            onGetNavigationTextPost(1, "您已偏航，正在重新规划路线");

            NaviRoad mNaviRoad = DrivingNaviUpdate.this.mNaviRoad;
            if (mNaviRoad == null) return;

            if (mOnDrivingNaviUpdateListener != null)
                mOnDrivingNaviUpdateListener.onNaviEvent(mNaviRoad, OnDrivingNaviUpdateListener.EVENT_RECAL_ROUTE_TYPE_YAW);
        }

        @Override
        public void onReCalculateRouteForTrafficJamPost() {
            // The text is sent before the state check, but onGetNavigationTextPost applies its own
            // checks; in aimless mode it still reaches the listener with a null road.
            onGetNavigationTextPost(1, "前方拥堵，正在重新规划路线");

            if (!isNaviStart()) return;

            NaviRoad mNaviRoad = DrivingNaviUpdate.this.mNaviRoad;
            if (mNaviRoad == null) return;

            if (mOnDrivingNaviUpdateListener != null)
                mOnDrivingNaviUpdateListener.onNaviEvent(mNaviRoad, OnDrivingNaviUpdateListener.EVENT_RECAL_ROUTE_TYPE_JAM);
        }

        @Override
        public void onArriveDestinationPost() {
            // Same ordering as the jam case: the arrival text is handled by the text callback's
            // own mode checks.
            onGetNavigationTextPost(1, "您已到达目的地附近");

            if (!isNaviStart()) return;

            NaviRoad mNaviRoad = DrivingNaviUpdate.this.mNaviRoad;
            if (mNaviRoad != null) {
                // Clears the saved route before notifying; the stopNavi that follows sends
                // EVENT_NAVI_OUT, so the listener sees ARRIVE and then OUT.
                if (mNaviRoad.isTypeNavi()) clearLastUserNavi();

                if (mOnDrivingNaviUpdateListener != null)
                    mOnDrivingNaviUpdateListener.onNaviEvent(mNaviRoad, OnDrivingNaviUpdateListener.EVENT_NAVI_ARRIVE);
            }

            stopNavi();
        }

        @Override
        public void updateCameraInfoPost(AMapNaviCameraInfo[] cameraInfos)
        {
            // Has no mode check, only the navi-type road check. Only the first camera is shown:
            // type 0 sends its speed as the limit, other types clear the limit to 0, and an empty
            // array clears both camera and limit.
            super.updateCameraInfoPost(cameraInfos);

            NaviRoad mNaviRoad = DrivingNaviUpdate.this.mNaviRoad;
            if (mNaviRoad == null || !mNaviRoad.isTypeNavi()) return;

            if (cameraInfos.length > 0)
            {
                AMapNaviCameraInfo cameraInfo = cameraInfos[0];

                HudNaviController.getInstance().actionCamera(cameraInfo.getCameraDistance(), true);

                if (cameraInfo.getCameraType() == 0)
                {
                    HudNaviController.getInstance().actionSpeedLimit(cameraInfo.getCameraSpeed());
                } else
                {
                    HudNaviController.getInstance().actionSpeedLimit(0);
                }
            } else
            {
                HudNaviController.getInstance().actionCamera(0, false);
                HudNaviController.getInstance().actionSpeedLimit(0);
            }
        }


        @Override
        public void showLaneInfo(AMapLaneInfo mAMapLaneInfo)
        {
            super.showLaneInfo(mAMapLaneInfo);
            NaviRoad mNaviRoad = DrivingNaviUpdate.this.mNaviRoad;
            if (mNaviRoad == null || !mNaviRoad.isTypeNavi()) return;

            // 这里先用front
            HudNaviController.getInstance().actionLane(mAMapLaneInfo.frontLane);
        }

        @Override
        public void hideLaneInfoPost()
        {
            super.hideLaneInfoPost();
            NaviRoad mNaviRoad = DrivingNaviUpdate.this.mNaviRoad;
            if (mNaviRoad == null || !mNaviRoad.isTypeNavi()) return;

            // Passing null clears the lane display on the HUD.
            HudNaviController.getInstance().actionLane(null);
        }

        @Override
        public void onNaviInfoUpdatePost(NaviInfo mNaviInfo) {
            // Forwards every update to the listener, but drives the HUD (turn, road name, time,
            // progress) only for navi-type roads.
            if (isNaviStart()) {
                NaviRoad mNaviRoad = DrivingNaviUpdate.this.mNaviRoad;
                if (mNaviRoad == null) return;

                if (mOnDrivingNaviUpdateListener != null)
                    mOnDrivingNaviUpdateListener.onNaviUpdate(mNaviRoad, mNaviInfo);

                if (mNaviRoad.isTypeNavi()) {
                    // The flag from loadConfig changes how the turn action is adjusted.
                    mNaviAdjust.adjustActionTurn(mNaviInfo.getIconType(), mNaviInfo.getCurStepRetainDistance(), mNaviInfo.getCurrentSpeed(), mNaviInfo.getCurStep(), isOpenLukouConfig);
                    HudNaviController.getInstance().actionRoudName(mNaviInfo.getNextRoadName());

                    int remainTime = mNaviInfo.getPathRetainTime();
                    // Splits the remaining seconds into hours and leftover minutes; for example,
                    // 3725 s gives 1 hour and 62 - 60 = 2 minutes, with the seconds dropped.
                    int remainHour = remainTime / 3600;
                    int remainMin = remainTime / 60 - 60 * remainHour;
                    HudNaviController.getInstance().actionTimeAndDistance(remainHour, remainMin, mNaviInfo.getPathRetainDistance());

                    // Copies each traffic section's status and length into a NaviProgress, in
                    // route order; the list must not be null.
                    List<AMapTrafficStatus> tmcSectionList = mNaviRoad.getTrafficStatusList();
                    List<NaviProgress> tdList = new ArrayList<>();
                    NaviProgress nDmodel = null;
                    for (AMapTrafficStatus amdm : tmcSectionList) {
                        nDmodel = new NaviProgress();
                        nDmodel.status = amdm.getStatus();
                        nDmodel.distance = amdm.getLength();
                        tdList.add(nDmodel);
                    }
                    int allDisTance = mNaviRoad.getLength();
                    // The distance covered is the total length minus what remains; for example,
                    // 10000 m - 3500 m = 6500 m.
                    int finishDistance = allDisTance - mNaviInfo.getPathRetainDistance();
                    HudNaviController.getInstance().naviProgress(allDisTance, finishDistance, tdList);
                }

            } else if (isAimlessStart() && mOnDrivingNaviUpdateListener != null) {
                // In aimless mode, updates go to the listener with a null road and nothing goes to
                // the HUD.
                mOnDrivingNaviUpdateListener.onNaviUpdate(null, mNaviInfo);
            }
        }

        @Override
        public void onGetNavigationTextPost(int type, String naviStr) {
            LogHelper.write("DrivingNaviUpdate onGetNavigationText type=" + type + ",text=" + naviStr);
            // Empty text is logged and then dropped before any forwarding.
            if (TextUtils.isEmpty(naviStr)) return;

            if (isNaviStart()) {
                NaviRoad mNaviRoad = DrivingNaviUpdate.this.mNaviRoad;
                if (mNaviRoad == null) return;

                if (mNaviRoad.isTypeNavi()) {
                    // The adjuster receives every navi-type text before the broadcast filtering.
                    mNaviAdjust.setNaviStr(naviStr);
                    // Start and end announcements are always forwarded, whatever the road's
                    // broadcast setting.
                    if (naviStr.contains("准备出发") || naviStr.contains("导航结束")) {
                        if (mOnDrivingNaviUpdateListener != null)
                            mOnDrivingNaviUpdateListener.onNaviText(mNaviRoad, naviStr);
                    } else {
                        // For broadcast type 0, only text of type 2 or 3 on a road where isTraffic
                        // is true is forwarded; for type 1, only text of type 1 or -1; any other
                        // setting forwards everything.
                        switch (mNaviRoad.getBroadcastType()) {
                            case 0: {
                                if (mNaviRoad.isTraffic() && (type == 2 || type == 3)) {
                                    if (mOnDrivingNaviUpdateListener != null)
                                        mOnDrivingNaviUpdateListener.onNaviText(mNaviRoad, naviStr);
                                }
                            }
                            break;
                            case 1: {
                                if (type == 1 || type == -1) {
                                    if (mOnDrivingNaviUpdateListener != null)
                                        mOnDrivingNaviUpdateListener.onNaviText(mNaviRoad, naviStr);
                                }
                            }
                            break;
                            default: {
                                if (mOnDrivingNaviUpdateListener != null)
                                    mOnDrivingNaviUpdateListener.onNaviText(mNaviRoad, naviStr);
                            }
                        }
                    }

                    // The HUD road condition is updated whether or not the text was forwarded: a
                    // positive icon is sent with flag 1, and anything else is sent as it is with
                    // flag 0.
                    if (HudNaviController.getInstance().isConnectedHUD()) {
                        int iconType = HudNaviController.getInstance().getTrafficIconWithString(naviStr);
                        if (iconType > 0) {
                            HudNaviController.getInstance().actionRoadCondition(iconType, 1);
                        } else {
                            HudNaviController.getInstance().actionRoadCondition(iconType, 0);
                        }
                    }
                } else {
                    // Roads that are not navi-type forward only text of type 2 or 3 and never
                    // touch the HUD.
                    if (type == 2 || type == 3) {
                        if (mOnDrivingNaviUpdateListener != null)
                            mOnDrivingNaviUpdateListener.onNaviText(mNaviRoad, naviStr);
                    }
                }
            } else if (isAimlessStart() && mOnDrivingNaviUpdateListener != null) {
                // In aimless mode, all non-empty text is forwarded with a null road.
                mOnDrivingNaviUpdateListener.onNaviText(null, naviStr);
            }
        }
    };
}
