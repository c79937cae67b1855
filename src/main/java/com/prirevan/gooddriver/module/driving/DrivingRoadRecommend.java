package com.prirevan.gooddriver.module.driving;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.prirevan.gooddriver.config.TempConfig;
import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.model.bean.USER_NAVI_POINT;
import com.prirevan.gooddriver.model.location.AmapLatLng;
import com.prirevan.gooddriver.model.location.BaiduLatLng;
import com.prirevan.gooddriver.module.amap.controler.DrivingNaviControler;
import com.prirevan.gooddriver.module.amap.controler.NaviRoadGroupControler;
import com.prirevan.gooddriver.module.amap.model.NaviPoint;
import com.prirevan.gooddriver.module.amap.model.NaviRoad;
import com.prirevan.gooddriver.module.amap.model.NowGrid;
import com.prirevan.gooddriver.module.amap.model.RefreshCache;
import com.prirevan.gooddriver.module.amap.model.USER_COMMON_LINE;
import com.prirevan.gooddriver.module.amap.model.USER_COMMON_LINE_CACHE;
import com.prirevan.gooddriver.module.amap.model.USER_COMMON_LINE_GRID;
import com.prirevan.gooddriver.module.amap.model.USER_COMMON_LINE_GROUP;
import com.prirevan.gooddriver.module.amap.model.USER_COMMON_LINE_GROUP_SIMPLE;
import com.prirevan.gooddriver.module.amap.model.USER_COMMON_LINE_SIMPLE;
import com.prirevan.gooddriver.module.amap.navi.NaviLocation;
import com.prirevan.gooddriver.module.amap.navi.RecommendLog;
import com.prirevan.gooddriver.module.amap.navi.UserNaviLocation;
import com.prirevan.gooddriver.module.analyze.UserLineRecommend;
import com.prirevan.gooddriver.module.driving.location.LocationData;
import com.prirevan.gooddriver.module.phone.NetworkManager;
import com.prirevan.gooddriver.sqlite.common.UserRoadLineSimulationOperation;
import com.prirevan.gooddriver.sqlite.vehicle.driving.DrivingGPSDatabaseOperation;
import com.prirevan.gooddriver.task.common.CommonAsyncTask;
import com.prirevan.gooddriver.task.common.CommonProgressTask;
import com.prirevan.gooddriver.task.common.CommonTask;
import com.prirevan.gooddriver.task.web.AmapRoadLoadTask;
import com.prirevan.gooddriver.task.web.RouteGpsLoadTask;
import com.prirevan.gooddriver.task.web.extra.AbsWebResponseResult;
import com.prirevan.gooddriver.task.web.extra.CommonWebRequestListener;
import com.prirevan.gooddriver.task.web.extra.WebRequestListenerAdapter;
import com.prirevan.gooddriver.task.web.extra.WebResponseMessage;
import com.prirevan.gooddriver.tool.LogHelper;
import com.prirevan.gooddriver.tool.ShowHelper;
import com.prirevan.gooddriver.util.LocationUtils;
import com.prirevan.gooddriver.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class DrivingRoadRecommend {
    private static final boolean DEBUG = false;
    //常量
    private static final int DISTANCE_ARRIVE_END = 100;
    /**
     * Together with DISTANCE_ARRIVE_END, isArriveEnd counts the trip as arrived only when the
     * subclass reports a non-negative remaining distance of at most 100 and a non-negative
     * remaining time of at most 60; for example 80 and 45 arrive, 80 and 70 do not. The base
     * getDistance and getTime return -1, so the check never passes unless they are overridden.
     */
    private static final int TIME_ARRIVE_END = 60;
    //计算中
    private static final int FLAG_CALING = 0x01;
    //暂停
    private static final int FLAG_PAUSE = 0x02;
    //刷新推荐路线
    private static final int FLAG_REFRESH = 0x04;
    //高德偏航
    private static final int FLAG_GAODE_YAW = 0x08;
    public static final int REFRESH_TIME = 300000;
    /**
     * mNaviMode holds one of these values. NONE means not started, so isStart is false and the
     * completion callbacks that check isStart discard their results. The three AIMLESS values are
     * cruising states that share mLineCache4Aimless, RECOMMEND_GROUP and RECOMMEND_ROAD work from
     * mGroup, and NAVI is handled by _recommendWhileNavi.
     */
    private static final int NAVI_MODE_NONE = 0x00;//未导航，初始状态
    private static final int NAVI_MODE_RECOMMEND_GROUP = 0x01;//使用组合
    private static final int NAVI_MODE_RECOMMEND_ROAD = 0x02;//使用常用路线
    private static final int NAVI_MODE_NAVI = 0x03;//使用高德
    private static final int NAVI_MODE_AIMLESS_NONE = 0x04;//巡航中，初始状态
    private static final int NAVI_MODE_AIMLESS_GAODE = 0x05;//巡航中，使用高德
    private static final int NAVI_MODE_AIMLESS_RECOMMEND = 0x06;//巡航中，使用推荐路线
    /**
     * A three-way state: UNKNOW until setLearnGroup is called, then LEARN or UNLEARN.
     * startRecommend and cruising matching run only in LEARN, and _startRecommend sends UNLEARN
     * straight to cruising without searching.
     */
    private static final int LEARN_STATE_UNKNOW = 0;
    private static final int LEARN_STATE_UNLEARN = -1;
    private static final int LEARN_STATE_LEARN = 1;

    /**
     * A bit set of FLAG_CALING (the computation lock), FLAG_PAUSE, FLAG_REFRESH (a refresh was
     * asked for) and FLAG_GAODE_YAW (a legal Amap yaw happened in road mode). Every setNaviMode
     * call clears the last two, so neither carries over into a new mode.
     */
    private int mFlags = 0;
    //刷新时间
    private long mRefreshTime = 0;
    //当前处于什么状态
    private int mNaviMode = NAVI_MODE_NONE;
    //是否学习
    private int mLearnState = LEARN_STATE_UNKNOW;
    /**
     * Kept as the application context, so this long-lived object does not hold the caller's
     * Activity; it is used for location requests and for the debug config store.
     */
    private Context mContext;
    /**
     * Roads added from outside through addRoadNavi. setNaviMode clears and drops the list whenever
     * the mode is anything other than RECOMMEND_ROAD.
     */
    private List<NaviRoad> roadNaviList = null;

    /**
     * A group the user picked before any position was known. onLocationChanged applies it to the
     * next fix it keeps, through changedGroup(NowGrid), and then clears it.
     */
    private USER_COMMON_LINE_GROUP tempGroup = null;
    //无效终点
    private List<BaiduLatLng> mInvalidEndPoints = null;
    //存储最近的位置点，下次算路时用作起始位置
    private List<NowGrid> mRecentPoints = null;
    //用来更新算路时的起点信息
    private NowGrid mNowPoint = null;
    //当前组合
    private USER_COMMON_LINE_GROUP mGroup = null;

    /**
     * The one-shot location request that startRecommend starts when there is no position yet. A
     * new request stops the old one first, and the field is nulled when a result arrives or on
     * stop.
     */
    private NaviLocation mNaviLocation = null;
    //不能算路的无效终点
    private BaiduLatLng mAimlessInvalidPoint = null;

    /**
     * The previous group for end-point comparison in isSameEndGroup. It is set by onAimless when
     * leaving a group or road mode, and replaced on every isSameEndGroup call.
     */
    private USER_COMMON_LINE_SIMPLE mLastGroup = null;
    //巡航缓存
    private USER_COMMON_LINE_CACHE mLineCache4Aimless = null;
    //常用路线缓存
    private USER_COMMON_LINE_CACHE mLineCache4Road = null;
    //组合缓存
    private USER_COMMON_LINE_CACHE mLineCache4Group = null;

    /**
     * Set by onRefreshResult. While it is non-null, every refresh fetches road points through
     * loadAmapRoad before notifying, instead of using the raw recent points.
     */
    private RefreshCache mRefreshCache = null;
    //最后一次位置信息时间戳
    private long mLastLocationTime = 0;
    /**
     * Every result goes out through this listener. Each notifying branch checks it for null and
     * calls setRefreshTime just before notifying, so a branch taken with no listener leaves the
     * refresh timer running from its old start.
     */
    private OnDrivingRoadRecommendListener mOnDrivingRoadRecommendListener;

    //模拟
    private float simulationSpeed = 5F;
    /**
     * Read by startSimulation, which drops leading points recorded within simulationSkipSize * 500
     * ms of the first one; for example 10 drops the first 5000 ms. Both fields here are changed
     * and persisted through setSimulationParams.
     */
    private int simulationSkipSize = 0;
    private List<LocationData> mSimulationLocationList = null;

    /**
     * Starting the refresh timer here means the first periodic refresh comes at least one minute
     * after construction, not on the first fix.
     */
    public DrivingRoadRecommend(Context context) {
        mContext = context.getApplicationContext();
        setRefreshTime();
        initLocation();
    }

    private void addFlags(int flags) {
        mFlags |= flags;
    }

    private void clearFlags(int flags) {
        mFlags &= ~flags;
    }

    /**
     * True only when every bit in the mask is set, not just any one of them.
     */
    private boolean containFlags(int flags) {
        return (mFlags & flags) == flags;
    }

    private boolean isPause() {
        return containFlags(FLAG_PAUSE);
    }

    private boolean isLock() {
        return containFlags(FLAG_CALING);
    }

    /**
     * Set before each background search, match or road load and cleared in its completion
     * callback. The handlers return early while it is set, so a fix that arrives meanwhile is
     * dropped, not queued.
     */
    private void lock() {
        addFlags(FLAG_CALING);
    }

    private void unLock() {
        clearFlags(FLAG_CALING);
    }

    private void setRefreshTime() {
        mRefreshTime = SystemClock.elapsedRealtime();
    }

    /**
     * The period is 60,000 ms, apart from REFRESH_TIME. For example, a timer set at 10,000 ms
     * elapsed time becomes due at 70,000 ms; elapsedRealtime keeps counting through deep sleep and
     * is not affected by wall-clock changes.
     */
    private boolean isRefreshTime() {
        return (SystemClock.elapsedRealtime() - mRefreshTime) >= 1000 * 60;
    }

    /**
     * True when a refresh was asked for explicitly (onRoadYaw, onRefreshResult) or when the
     * one-minute timer is due.
     */
    private boolean isNeedRefresh() {
        return containFlags(FLAG_REFRESH) || isRefreshTime();
    }

    private boolean isNetworkAvailable() {
        return NetworkManager.getInstance().isConneced();
    }

    /**
     * A refresh also needs a valid GPS speed on the fix and a live network. Until both hold, a
     * pending FLAG_REFRESH stays set and is acted on at a later fix.
     */
    private boolean isNeedRefresh(NowGrid nowGrid) {
        return isNeedRefresh() && isGPSAndNetworkAvailable(nowGrid);
    }

    private boolean isGPSAndNetworkAvailable(NowGrid nowGrid) {
        return (!nowGrid.isSpeedInvalid() && isNetworkAvailable());
    }

    /**
     * Setting a mode drops the caches that belong to other modes and clears the refresh and yaw
     * flags. Both happen even when the mode does not change, so calling it again with the current
     * mode still cancels a pending refresh.
     */
    private void setNaviMode(int naviMode) {
        mNaviMode = naviMode;
        // Leaving road mode discards the stored roads and the road-mode line cache, so re-entering
        // road mode starts from an empty cache.
        if (naviMode != NAVI_MODE_RECOMMEND_ROAD) {//清理高德算路
            if (roadNaviList != null) {
                roadNaviList.clear();
                roadNaviList = null;
            }
            mLineCache4Road = null;
        }

        if (naviMode != NAVI_MODE_RECOMMEND_GROUP) mLineCache4Group = null;//清理组合
        // Any mode outside cruising discards the cruising cache and the point where cruising must
        // not start matching again.
        if (naviMode != NAVI_MODE_AIMLESS_NONE && naviMode != NAVI_MODE_AIMLESS_GAODE && naviMode != NAVI_MODE_AIMLESS_RECOMMEND) {
            mLineCache4Aimless = null;
            cacheAimlessInvalidPoint(null);
        }

        clearFlags(FLAG_REFRESH);
        clearFlags(FLAG_GAODE_YAW);
    }

    private boolean isStart() {
        return mNaviMode != NAVI_MODE_NONE;
    }

    public List<NaviRoad> getRoadNaviList() {
        return roadNaviList;
    }

    public void addRoadNavi(NaviRoad naviRoad) {
        // The list is created on first use, since setNaviMode may have nulled it.
        if (roadNaviList == null) roadNaviList = new ArrayList<>();
        roadNaviList.add(naviRoad);
    }

    public NaviRoad getRoadNavi(int strategy) {
        if (roadNaviList == null) return null;
        // Returns the first stored road with the given strategy, or null when none matches or the
        // list is absent.
        for (NaviRoad navi : roadNaviList) if (navi.getStrategy() == strategy) return navi;
        return null;
    }

    public void clearRoadNaviList() {
        // Only empties the list and keeps the object; setNaviMode also nulls it.
        if (roadNaviList != null) roadNaviList.clear();
    }

    private void setGroup(USER_COMMON_LINE_GROUP group) {
        mGroup = group;
        // Records the navigation start time on the group, which isTimeNearNaviStart reads later to
        // tolerate deviations just after a switch.
        if (group != null) group.markNaviStartTime();
    }

    public USER_COMMON_LINE_GROUP getGroup() {
        // Reports the group only while the current position is on it, so callers see null once the
        // car has left it, even though mGroup is still set.
        return mGroup == null ? null : (mGroup.isNowInGroup() ? mGroup : null);
    }

    /**
     * @param group 组合
     * @return true 切换成功
     */
    public boolean changedGroup(USER_COMMON_LINE_GROUP group) {
        // Marking the group as chosen by the user makes the road and group handlers refresh
        // instead of dropping to cruising after a deviation. Without a position the group waits in
        // tempGroup and is applied to the next location fix that onLocationChanged keeps.
        group.markFromUser(true);
        if (mNowPoint != null) {//当前位置存在，手动切换导航
            _changedGroup(group, mNowPoint);
            return true;
        } else {//当前位置不存在，等待定位后切换
            tempGroup = group;
            return false;
        }
    }

    private void _changedGroup(USER_COMMON_LINE_GROUP group, NowGrid nowPoint) {
        //标记已经过的路线
        if (group.getType() != 10) group.markPassLine(nowPoint.getULG_LAT(), nowPoint.getULG_LNG());

        // From here the path matches _doNavi and the single-match branch in cruising, but both
        // notifications pass true as newEnd, because a user choice is always announced as a new
        // destination.
        setGroup(group);
        // Adding the current position as an invalid end point means that, during later matching,
        // isInvalidGroup drops learned groups whose end is near this spot.
        addInvalidEndPoint(nowPoint.getBaiduLatLng());

        // On the group, navigation follows the group itself. Off it, a road is built from the
        // recent points and the current point toward a line made from the group, and road mode
        // takes over.
        if (group.isNowInGroup()) {
            setNaviMode(NAVI_MODE_RECOMMEND_GROUP);
            writeLog("合步路况语音指令，当前位置在组合上，使用推荐算路");
            if (mOnDrivingRoadRecommendListener != null) {
                setRefreshTime();
                mOnDrivingRoadRecommendListener.onNewGroup(getRecentPoints(), nowPoint, group, true);
            }
        } else {
            setNaviMode(NAVI_MODE_RECOMMEND_ROAD);
            writeLog("合步路况语音指令，当前位置不在组合上，使用高德算路");
            if (mOnDrivingRoadRecommendListener != null) {
                setRefreshTime();
                List<NowGrid> recentPoints = getRecentPoints();
                USER_COMMON_LINE line = new USER_COMMON_LINE(group);
                mOnDrivingRoadRecommendListener.onNewRoad(DrivingNaviControler.getNaviRoad(recentPoints, nowPoint, line), true);
            }
        }
    }

    /**
     * Applies a group the user picked before any position was known. Returning true tells
     * onLocationChanged to skip normal handling for this fix, since the switch already acted on
     * it.
     */
    private boolean changedGroup(NowGrid nowPoint) {
        if (tempGroup == null) {
            return false;
        } else {//之前等待定位的组合，现在切换
            _changedGroup(tempGroup, nowPoint);
            tempGroup = null;
            return true;
        }
    }

    /**
     * 获取最后一次位置信息
     *
     * @return 当前位置
     */
    public NowGrid getNowPoint() {
        return mNowPoint;
    }

    /**
     * Despite the name, every call adds the point; the list is a window of the last three fixes.
     * For example, [a,b,c] plus d becomes [b,c,d].
     */
    private void addRecentPointIfNeed(NowGrid nowGrid) {
        //只保留最近三个点
        if (mRecentPoints == null) {
            mRecentPoints = new ArrayList<>();
            mRecentPoints.add(nowGrid);
        } else {
            if (mRecentPoints.size() >= 3) mRecentPoints.remove(0);
            mRecentPoints.add(nowGrid);
        }
    }

    //获取最近的位置点
    private List<NowGrid> getRecentPoints() {
        // Returns a new list holding the same NowGrid objects, or null when there is no history,
        // and logs the sequence. Listeners therefore get a list that later window changes do not
        // alter.
        List<NowGrid> recentPoints = null;
        String log = null;
        if (mRecentPoints != null && !mRecentPoints.isEmpty()) {
            recentPoints = new ArrayList<>();
            for (NowGrid grid : mRecentPoints) {
                recentPoints.add(grid);
                if (log == null) log = grid.toString();
                else log += (";" + grid.toString());
            }
            writeLog("当前位置序列：" + log);
        }
        return recentPoints;
    }

    public void setLearnGroup(List<USER_COMMON_LINE_GROUP_SIMPLE> groups) {
        // A null or empty list sets UNLEARN, which keeps startRecommend and cruising matching from
        // running.
        setLearn(groups != null && !groups.isEmpty());
    }

    private void setLearn(boolean isLearn) {
        mLearnState = isLearn ? LEARN_STATE_LEARN : LEARN_STATE_UNLEARN;
        if (!isLearn) writeLog("没有学习数据，不启动路况");
    }

    public boolean isLearn() {
        return mLearnState == LEARN_STATE_LEARN;
    }

    private boolean isInvalidGroup(USER_COMMON_LINE_GROUP_SIMPLE group) {
        // A group already marked invalid returns at once; a group found near an invalid end point
        // is marked here, so later checks take that short path.
        if (group.isInvalid()) return true;

        // Reading the field into a local keeps the loop on one list even if destroy nulls the
        // field meanwhile.
        List<BaiduLatLng> invalidEndPoints = mInvalidEndPoints;
        if (invalidEndPoints != null) {
            for (BaiduLatLng endPoint : invalidEndPoints) {
                if (group.isNearEnd300(endPoint)) {
                    group.markInvalid(true);
                    writeLog("令ID=" + group.getGroupId() + "的组合无效");
                    return true;
                }
            }
        }
        return false;
    }

    private void addInvalidEndPoint(BaiduLatLng latLng) {
        // A copy-on-write list, so a loop in isInvalidGroup walks a snapshot and additions made
        // during the loop do not disturb it.
        if (mInvalidEndPoints == null) mInvalidEndPoints = new CopyOnWriteArrayList<>();
        mInvalidEndPoints.add(latLng);
        USER_COMMON_LINE_CACHE.writeLog("无效目的地：" + latLng.toString());
    }

    /**
     * Prunes the given list in place, so the line cache's own group list shrinks. It removes
     * groups that are already invalid, groups whose end is near an invalid end point, and groups
     * whose end is near the current position, where the car already is. A null list is ignored.
     */
    private void markGroupInvalid(List<USER_COMMON_LINE_GROUP_SIMPLE> groups, NowGrid nowGrid) {
        if (groups != null) {
            // Walking backward keeps remove(i) from shifting the entries not yet visited.
            for (int i = groups.size() - 1; i >= 0; i--) {
                USER_COMMON_LINE_GROUP_SIMPLE simpleGroup = groups.get(i);
                if (!simpleGroup.isInvalid()) {
                    if (isInvalidGroup(simpleGroup)) {
                        USER_COMMON_LINE_CACHE.writeLog("组合" + simpleGroup.getGroupId() + "的目的地无效，移除该组合");
                    } else if (simpleGroup.isNearEnd300(nowGrid.getBaiduLatLng())) {
                        simpleGroup.markInvalid(true);
                        USER_COMMON_LINE_CACHE.writeLog("组合" + simpleGroup.getGroupId() + "在" + nowGrid + "附近，移除该组合");
                    }
                }
                if (simpleGroup.isInvalid()) groups.remove(i);//移除无效组合
            }
        }
    }

    private boolean isArriveEnd() {
        int distance = getDistance(), time = getTime();
        // Both values must be non-negative, so -1, meaning unknown, never counts as arrived; for
        // example a distance of 80 with a time of -1 is not arrival.
        return distance >= 0 && time >= 0 && distance <= DISTANCE_ARRIVE_END && time <= TIME_ARRIVE_END;
    }

    private boolean isNearAimlessInvalidPoint(BaiduLatLng latLng) {
        // With no cached point, nothing is near, so cruising matching may run anywhere.
        return mAimlessInvalidPoint != null && mAimlessInvalidPoint.isNear500(latLng);
    }

    private void cacheAimlessInvalidPoint(BaiduLatLng latLng) {
        mAimlessInvalidPoint = latLng;
    }

    private boolean isSameEndGroup(USER_COMMON_LINE_SIMPLE newGroup) {
        // The answer is computed before the cache is replaced, so the new group is compared with
        // the previous one. Calling this twice with the same group returns true the second time,
        // which is why each notification calls it only once.
        boolean ret = mLastGroup != null && mLastGroup.isSameEnd500(newGroup);
        cacheLastGroup(newGroup);
        return ret;
    }

    private void cacheLastGroup(USER_COMMON_LINE_SIMPLE group) {
        mLastGroup = group;
    }

    /**
     * 必须先获取当前位置，然后才能开启路况
     */
    public void startRecommend() {
        // The learn state must already be LEARN, so setLearnGroup has to run first or nothing
        // starts.
        if (!isLearn()) return;//没有学习数据不启动导航
        if (mNowPoint != null) {
            _startRecommend(mNowPoint);
        } else {
            // With no network, cruising starts without caching an invalid point, so matching may
            // begin right here once fixes arrive.
            if (!isNetworkAvailable()) {
                writeLog("没有网络，挂起");
                toAimless(null, false);
                return;
            }
            // Stopping the previous request keeps two results from both starting a search.
            if (mNaviLocation != null) mNaviLocation.stopRequestLocation();
            (mNaviLocation = new UserNaviLocation(mContext)).setOnLocationResultListener(new NaviLocation.OnLocationResultListener() {
                @Override
                public void onLocationChanged(USER_NAVI_POINT point) {
                    // The request is over either way, so the field is cleared before the result is
                    // handled. A fix is turned into a NowGrid from Amap coordinates; a failed fix
                    // falls back to cruising.
                    mNaviLocation = null;
                    if (point != null) {
                        writeLog("定位成功(" + point.getUNP_LAT() + "," + point.getUNP_LNG() + ")");
                        _startRecommend(new NowGrid(new AmapLatLng(point.getUNP_LAT(), point.getUNP_LNG())));
                    } else {
                        writeLog("定位失败，挂起");
                        toAimless(null, false);
                    }
                }
            });
            mNaviLocation.requestLocation();
        }
    }

    public void onAimless(NaviPoint naviPoint) {
        // Called from outside to force cruising. Nothing happens before start; otherwise the state
        // of the mode being left is tidied first.
        if (isStart()) {//导航已开始
            if (mNaviMode == NAVI_MODE_AIMLESS_NONE || mNaviMode == NAVI_MODE_AIMLESS_GAODE || mNaviMode == NAVI_MODE_AIMLESS_RECOMMEND) {
                // Clearing the calculating mark on the cruising cache lets the next fix start a
                // fresh match.
                if (mLineCache4Aimless != null) mLineCache4Aimless.setCal(false);
            } else if (mNaviMode == NAVI_MODE_RECOMMEND_GROUP || mNaviMode == NAVI_MODE_RECOMMEND_ROAD) {
                if (mGroup != null) {
                    // Remembering the group lets a later match toward the same end be reported
                    // with newEnd false, and each of its lines is unmarked as the navigated line.
                    cacheLastGroup(mGroup);
                    List<USER_COMMON_LINE> lines = mGroup.getLines();
                    for (USER_COMMON_LINE line : lines) line.markNaviLine(false);
                }
            }

            setNaviMode(NAVI_MODE_AIMLESS_NONE);
            // The given point is converted from Amap to Baidu coordinates and cached, so cruising
            // matching pauses within 500 m of it.
            cacheAimlessInvalidPoint(naviPoint.toAmap().toBaidu());
            setGroup(null);
        }
    }

    public void pause() {
        // While paused, onLocationChanged still updates the position and history but skips the
        // mode handlers, onRoadYaw returns false and the timer republishes nothing.
        addFlags(FLAG_PAUSE);
    }

    public void resume() {
        clearFlags(FLAG_PAUSE);
    }

    /**
     * Cancels any pending location request and moves to NONE, so background tasks that finish
     * later see isStart false and discard their results. Learned state and invalid end points are
     * kept.
     */
    public void stop() {
        if (mNaviLocation != null) {
            mNaviLocation.stopRequestLocation();
            mNaviLocation = null;
        }
        setNaviMode(NAVI_MODE_NONE);
        setGroup(null);
    }

    public void destroy() {
        // Beyond stop, this forgets positions, invalid end points and the learn state, so
        // startRecommend does nothing until setLearnGroup is called again.
        stop();
        mInvalidEndPoints = null;
        mNowPoint = null;
        mRecentPoints = null;
        mAimlessInvalidPoint = null;
        mLearnState = LEARN_STATE_UNKNOW;
    }

    private void _startRecommend(NowGrid nowGrid) {
        // The position is stored first, so a later startRecommend or changedGroup can use it
        // without asking for a new fix.
        mNowPoint = nowGrid;
        // With no learned data there is nothing to search, so a null group is passed and _doNavi
        // falls back to cruising.
        if (mLearnState == LEARN_STATE_UNLEARN) {
            _doNavi(mNowPoint, null);
            return;
        }
        _searchRecommend(mNowPoint);
    }

    private void _searchRecommend(final NowGrid nowGrid) {
        // The lock is held from before the search until its result is handled, so fixes that reach
        // the per-mode handlers meanwhile are dropped.
        new CommonAsyncTask<USER_COMMON_LINE_GROUP>() {

            @Override
            protected void onPreExecute() {
                lock();
            }

            @Override
            protected USER_COMMON_LINE_GROUP doInBackground() {
                // Loads the user's learned groups, picks the highest-rate group for the current
                // Baidu position, and builds its decision points before handing it back.
                List<USER_COMMON_LINE_GROUP_SIMPLE> simpleGroups = NaviRoadGroupControler.getLearnGroups(UserControler.getUserId());
                USER_COMMON_LINE_GROUP group = UserLineRecommend.getMaxRateGroup(simpleGroups, nowGrid.getBaiduLatLng(), true);
                if (group != null) group.createDecisionPoints();//创建判断点
                return group;
            }

            @Override
            protected void onPostExecute(USER_COMMON_LINE_GROUP group) {
                unLock();
                _doNavi(nowGrid, group);
            }
        }.execute();
    }

    private void _doNavi(NowGrid nowGrid, USER_COMMON_LINE_GROUP group) {
        // The starting point is added as an invalid end point, so later matching does not pick
        // groups that end near where the drive began.
        addInvalidEndPoint(nowGrid.getBaiduLatLng());

        if (group == null) {
            writeLog("没有推荐组合，使用巡航");
            toAimless(null, false);
            return;
        }

        setGroup(group);

        // On the group, the listener gets the group; off it, the listener gets a line built from
        // the group so a road can be computed toward it, and road mode takes over.
        if (group.isNowInGroup()) {
            setNaviMode(NAVI_MODE_RECOMMEND_GROUP);
            writeLog("使用推荐算路");
            if (mOnDrivingRoadRecommendListener != null) {
                setRefreshTime();
                mOnDrivingRoadRecommendListener.onRecommend(nowGrid, group);
            }

        } else {
            setNaviMode(NAVI_MODE_RECOMMEND_ROAD);
            writeLog("使用高德算路");
            if (mOnDrivingRoadRecommendListener != null) {
                setRefreshTime();
                mOnDrivingRoadRecommendListener.onRecommend(nowGrid, new USER_COMMON_LINE(group));
            }
        }
    }

    private void toAimless(NowGrid nowGrid, boolean isGaodeYaw) {
        // A non-null point pauses cruising matching within 500 m of it. startRecommend passes
        // null, so matching may start right away.
        if (nowGrid != null) cacheAimlessInvalidPoint(nowGrid.getBaiduLatLng());
        setGroup(null);
        setNaviMode(NAVI_MODE_AIMLESS_NONE);
        if (mOnDrivingRoadRecommendListener != null) {
            setRefreshTime();
            mOnDrivingRoadRecommendListener.onAimless(isGaodeYaw);
        }
    }

    public void onLocationChanged(LocationData locationData) {
        //与上一个位置相近时忽略
        if (mNowPoint != null && LocationUtils.isNearPoint(mNowPoint.getBaiduLatLng().getLat(),
                mNowPoint.getBaiduLatLng().getLng(), locationData.getLat(), locationData.getLng())) return;
        final NowGrid nowGrid = new NowGrid(locationData);

        //之前为暂停状态/非导航状态，现在有了GPS，需要重新算路
        if (mNaviMode == NAVI_MODE_AIMLESS_NONE && (mNowPoint == null || mNowPoint.isTypeNetwork())) {
            // In initial cruising with no point or only a network-based one, a new fix restarts
            // the search from this better position. This branch skips the history and the
            // last-location time.
            _startRecommend(nowGrid);
        } else {
            mNowPoint = nowGrid;
            // Resetting this keeps startLocationTimer from republishing the point for the next
            // five minutes.
            mLastLocationTime = SystemClock.elapsedRealtime();
            addRecentPointIfNeed(nowGrid);
            // A pending user-chosen group consumes this fix. Pausing is checked after it, so a
            // user switch still applies while paused.
            if (changedGroup(nowGrid)) return;
            if (isPause()) return;
            _onLocationChanged(nowGrid);
        }
    }

    private void _onLocationChanged(final NowGrid nowGrid) {
        switch (mNaviMode) {
            case NAVI_MODE_RECOMMEND_GROUP:
                // Each mode's cache is created on first use and dropped by setNaviMode when the
                // mode is left, so its state lasts only for one stay in that mode.
                if (mLineCache4Group == null) mLineCache4Group = new USER_COMMON_LINE_CACHE();
                _recommendWhileRecommendGroup(nowGrid, mGroup, mLineCache4Group);
                break;
            case NAVI_MODE_RECOMMEND_ROAD:
                if (mLineCache4Road == null) mLineCache4Road = new USER_COMMON_LINE_CACHE();
                _recommendWhileRecommendRoad(nowGrid, mGroup, mLineCache4Road);
                break;
            case NAVI_MODE_NAVI:
                _recommendWhileNavi(nowGrid);
                break;
            case NAVI_MODE_AIMLESS_GAODE:
            case NAVI_MODE_AIMLESS_NONE:
            case NAVI_MODE_AIMLESS_RECOMMEND:
                // Cruising matching needs learned data, and it is skipped within 500 m of the
                // cached point, such as the end just reached or the place where cruising began.
                if (!isLearn()) return;//没有学习数据不启动巡航
                if (isNearAimlessInvalidPoint(nowGrid.getBaiduLatLng())) return;
                if (mLineCache4Aimless == null) mLineCache4Aimless = new USER_COMMON_LINE_CACHE();
                _recommendWhileAimless(mLineCache4Aimless, nowGrid);
                break;
        }
    }

    /**
     * 高德偏航通知
     *
     * @param isLegal 符合规则
     * @return 是否转为巡航
     */
    public boolean onRoadYaw(boolean isLegal) {
        // While paused, no deviation report changes the mode or sets any flag.
        if (isPause()) return false;
        switch (mNaviMode) {
            // In group mode a legal deviation only asks for a refresh, which the group handler
            // acts on at the next fix it handles; an illegal one is ignored.
            case NAVI_MODE_RECOMMEND_GROUP:
                if (isLegal) {
                    writeLog("推荐算路，高德通知偏航");
                    addFlags(FLAG_REFRESH);//标记需要刷新
                }
                return false;
            case NAVI_MODE_RECOMMEND_ROAD:
                // In road mode an illegal deviation switches to cruising at once and returns true.
                // A legal one asks for a refresh and sets the yaw flag, which
                // _recommendWhileRecommendRoad later reads to choose cruising once the car is off
                // every line of the group.
                if (!isLegal) {
                    writeLog("高德算路多次偏航，使用巡航");
                    toAimless(mNowPoint, true);
                    return true;
                } else {
                    writeLog("高德算路偏航");
                    addFlags(FLAG_REFRESH);//标记需要刷新
                    addFlags(FLAG_GAODE_YAW);//标记偏航过
                }
                return false;
        }
        return false;
    }

    public List<USER_COMMON_LINE> getCacheLines() {
        // Lines matched during the last cruising pass, or null outside cruising or before a
        // multi-line match.
        return mLineCache4Aimless == null ? null : mLineCache4Aimless.getCacheCalLines();
    }

    private void _recommendWhileNavi(final NowGrid nowGrid) {
        // On arrival, the end of the subclass's current road is used, converted from Amap to
        // Baidu, or the current point when there is no road. It becomes both an invalid end point
        // and the cruising pause point.
        if (isArriveEnd()) {
            NaviRoad naviRoad = getNaviRoad();
            NaviPoint naviPoint = naviRoad == null ? null : naviRoad.getEndPoint();
            BaiduLatLng endPoint = naviPoint != null ? new AmapLatLng(naviPoint.getLat(), naviPoint.getLng()).toBaidu() : nowGrid.getBaiduLatLng();
            addInvalidEndPoint(endPoint);
            cacheAimlessInvalidPoint(endPoint);
            setNaviMode(NAVI_MODE_AIMLESS_NONE);
            writeLog("到达目的地附近");
            if (mOnDrivingRoadRecommendListener != null) {
                setRefreshTime();
                mOnDrivingRoadRecommendListener.onArriveDestination(nowGrid);
            }
        } else if (!isLock() && isNeedRefresh(nowGrid)) {
            // The flag is cleared before the work. If the subclass has no road, nothing is sent
            // and the timer stays due, so the next fix tries again.
            clearFlags(FLAG_REFRESH);
            final NaviRoad naviRoad = getNaviRoad();
            if (naviRoad != null) {//高德刷新路线
                writeLog("常用地点算路，定时刷新路线，重新算路");
                final List<NowGrid> recentPoints = getRecentPoints();
                if (mRefreshCache != null) {
                    // The lock stays held until the road points arrive, so no other computation
                    // starts from a stale road.
                    lock();
                    loadAmapRoad(recentPoints, new com.prirevan.gooddriver.task.common.Callback<List<NowGrid>>() {

                        @Override
                        public void callback(List<NowGrid> nowGrids) {
                            unLock();
                            // The callback's list is either the loaded road points or the recent
                            // points when loading failed; either way it becomes the start of the
                            // existing road.
                            DrivingNaviControler.setStartPoint(nowGrids, nowGrid, naviRoad);
                            if (mOnDrivingRoadRecommendListener != null) {
                                setRefreshTime();
                                mOnDrivingRoadRecommendListener.onRefresh(naviRoad);
                            }
                        }
                    });

                } else {
                    DrivingNaviControler.setStartPoint(recentPoints, nowGrid, naviRoad);
                    if (mOnDrivingRoadRecommendListener != null) {
                        setRefreshTime();
                        mOnDrivingRoadRecommendListener.onRefresh(naviRoad);
                    }
                }
            }
        }
    }

    /**
     * Outcomes of one cruising match pass, passed from doInBackground to onPostExecute.
     */
    private static final int RESULT_NONE = 0;
    private static final int RESULT_GROUP = 1;
    private static final int RESULT_AIMLESS = 2;
    private static final int RESULT_AIMLESS_RECOMMEND_CAL = 3;
    private static final int RESULT_AIMLESS_RECOMMEND = 4;
    private static final int RESULT_AIMLESS_RECOMMEND_UPDATE = 5;

    /**
     * Two guards keep one match at a time: the shared lock covers any running computation, and the
     * cache's calculating mark covers a cruising route request not yet finished.
     */
    private void _recommendWhileAimless(final USER_COMMON_LINE_CACHE lineCache, final NowGrid nowGrid) {
        //被锁定则终止
        if (isLock()) return;

        //是否正在算路，如果正在算路，则不进行二次计算
        if (lineCache.isCal()) return;

        new CommonTask() {
            private USER_COMMON_LINE_GROUP mNewGroup;//新的推荐路线
            private List<USER_COMMON_LINE> mCalLines;

            @Override
            protected void onPreExecute() {
                lock();//由于计算行程
            }

            @Override
            protected int doInBackground() {
                // changeLineState reports whether the cache's on-line state changed at this fix.
                // Only then is the situation classified again; otherwise the result is
                // RESULT_NONE.
                if (lineCache.changeLineState(nowGrid)) {
                    // Matching needs the car on a known line and locally loaded groups. Groups
                    // ruled out by invalid end points or by being at their end are pruned before
                    // candidate lines are read.
                    if (lineCache.isInLine()) {
                        List<USER_COMMON_LINE_GROUP_SIMPLE> groups = lineCache.getGroups();
                        if (groups != null) {//本地有数据
                            //标记不能再使用的组合
                            markGroupInvalid(groups, nowGrid);
                            //获取当前位置匹配度较高的路段
                            List<USER_COMMON_LINE> calLines = lineCache.getCalLines();
                            if (calLines != null && !calLines.isEmpty()) {//可以算行程
                                // A single candidate decides the destination: its group is loaded,
                                // lines already passed are marked, decision points are built, and
                                // the cruising cache is cleared.
                                if (calLines.size() == 1) {//只有一条路匹配的可能性最高
                                    mNewGroup = NaviRoadGroupControler.getGroup((USER_COMMON_LINE_SIMPLE) calLines.get(0), 10);
                                    mNewGroup.markPassLine(nowGrid.getULG_LAT(), nowGrid.getULG_LNG());
                                    mNewGroup.createDecisionPoints();
                                    USER_COMMON_LINE_CACHE.writeLog("当前位置" + nowGrid + "匹配到唯一组合" + mNewGroup.toSimpleString());
                                    lineCache.setCacheCalLines(null);
                                    return RESULT_GROUP;
                                } else {//存在多个可能匹配的
                                    // With several candidates, a route must be requested if any
                                    // lacks a road (CAL). If all have roads, UPDATE is returned
                                    // when the candidate set changed and RECOMMEND when it did
                                    // not.
                                    mCalLines = calLines;
                                    lineCache.setCacheCalLines(mCalLines);//缓存匹配到的路线
                                    for (USER_COMMON_LINE line : mCalLines) {
                                        if (line.getNaviRoad() == null) {//没有高德路线
                                            USER_COMMON_LINE_CACHE.log("当前位置" + nowGrid + "匹配到" + calLines.size() + "条路线，重新算路");
                                            return RESULT_AIMLESS_RECOMMEND_CAL;
                                        }
                                    }
                                    //判断是否状态发生变化
                                    if (lineCache.isCalLineCollectionChange(mCalLines)) {
                                        USER_COMMON_LINE_CACHE.log("当前位置" + nowGrid + "匹配到" + calLines.size() + "条路线，状态改变");
                                        return RESULT_AIMLESS_RECOMMEND_UPDATE;
                                    }
                                    return RESULT_AIMLESS_RECOMMEND;
                                }
                            }
                        }
                    }
                    // Off any line, or with no candidates, the cached candidates are dropped and
                    // plain cruising is reported.
                    lineCache.setCacheCalLines(null);//巡航状态不缓存
                    return RESULT_AIMLESS;//巡航状态
                }
                return RESULT_NONE;//状态没改变
            }

            @Override
            protected void onPostExecute(int result) {
                // The lock is released before the isStart check, so a task finishing after stop
                // still leaves the lock clear.
                unLock();//解除由于计算行程锁定
                //初步状态校验
                if (!isStart()) return;
                switch (result) {
                    case RESULT_AIMLESS_RECOMMEND_UPDATE:
                    case RESULT_AIMLESS_RECOMMEND:
                        // Already in recommended cruising, a changed set is pushed to the UI and a
                        // due refresh asks for new routes. Otherwise control falls through to the
                        // CAL case, which enters that mode first.
                        if (mNaviMode == NAVI_MODE_AIMLESS_RECOMMEND) {
                            //路线状态发生了变化，通知更新
                            if (result == RESULT_AIMLESS_RECOMMEND_UPDATE) {
                                USER_COMMON_LINE_CACHE.writeLog("巡航模式下，匹配到路线，通知更新UI");
                                if (mOnDrivingRoadRecommendListener != null) {
                                    mOnDrivingRoadRecommendListener.onUpdate(lineCache, mCalLines);
                                }
                            }
                            //定时刷新
                            if (isRefreshTime()) {
                                USER_COMMON_LINE_CACHE.writeLog("巡航模式下，匹配到路线，定时刷新路线的路况，巡航算路");
                                if (mOnDrivingRoadRecommendListener != null) {
                                    setRefreshTime();
                                    mOnDrivingRoadRecommendListener.onRefresh(getRecentPoints(), nowGrid, lineCache, mCalLines);
                                }
                            }
                            break;
                        }
                        //尚未进入推荐巡航，与重新算路相同处理
                    case RESULT_AIMLESS_RECOMMEND_CAL:
                        // Entering recommended cruising asks the listener to compute routes for
                        // the candidate lines from the recent points.
                        if (mNaviMode != NAVI_MODE_AIMLESS_RECOMMEND) setNaviMode(NAVI_MODE_AIMLESS_RECOMMEND);
                        if (mOnDrivingRoadRecommendListener != null) {
                            USER_COMMON_LINE_CACHE.writeLog("巡航模式下，匹配到路线，并且路线状态有变化，巡航算路");
                            setRefreshTime();
                            mOnDrivingRoadRecommendListener.onAimless(getRecentPoints(), nowGrid, lineCache, mCalLines);
                        }
                        break;
                    case RESULT_GROUP://匹配到唯一组合
                        // Like _changedGroup, but newEnd is true only when this group's end
                        // differs from the previous group's, so the same destination is not
                        // announced twice.
                        setGroup(this.mNewGroup);
                        addInvalidEndPoint(nowGrid.getBaiduLatLng());
                        if (mNewGroup.isNowInGroup()) {
                            setNaviMode(NAVI_MODE_RECOMMEND_GROUP);
                            writeLog("巡航模式下，匹配到组合，当前位置在组合上，使用推荐算路");
                            if (mOnDrivingRoadRecommendListener != null) {
                                setRefreshTime();
                                mOnDrivingRoadRecommendListener.onNewGroup(getRecentPoints(), nowGrid, mNewGroup, !isSameEndGroup(mNewGroup));
                            }
                        } else {
                            setNaviMode(NAVI_MODE_RECOMMEND_ROAD);
                            writeLog("巡航模式下，匹配到组合，当前位置不在组合上，使用高德算路");
                            if (mOnDrivingRoadRecommendListener != null) {
                                setRefreshTime();
                                List<NowGrid> recentPoints = getRecentPoints();
                                USER_COMMON_LINE line = new USER_COMMON_LINE(mNewGroup);
                                mOnDrivingRoadRecommendListener.onNewRoad(DrivingNaviControler.getNaviRoad(recentPoints, nowGrid, line), !isSameEndGroup(mNewGroup));
                            }
                        }
                        break;
                    case RESULT_AIMLESS:
                        // The listener is told only when plain cruising is first entered, not on
                        // every later change of state.
                        if (mNaviMode != NAVI_MODE_AIMLESS_GAODE) {
                            setNaviMode(NAVI_MODE_AIMLESS_GAODE);
                            USER_COMMON_LINE_CACHE.writeLog("巡航模式下，匹配不到路线，重新启动高德巡航");
                            if (mOnDrivingRoadRecommendListener != null) {
                                setRefreshTime();
                                mOnDrivingRoadRecommendListener.onAimless(lineCache);
                            }
                        }
                        break;
                    case RESULT_NONE:
                        // With no change, recommended cruising still refreshes its cached
                        // candidates once the one-minute timer is due. Initial cruising turns into
                        // plain cruising, so the listener gets its first onAimless(lineCache).
                        if (mNaviMode == NAVI_MODE_AIMLESS_RECOMMEND) {
                            if (isRefreshTime()) {
                                List<USER_COMMON_LINE> lines = lineCache.getCacheCalLines();
                                if (lines != null && !lines.isEmpty()) {
                                    USER_COMMON_LINE_CACHE.writeLog("巡航模式下，匹配到路线，定时刷新路线的路况，巡航算路");
                                    if (mOnDrivingRoadRecommendListener != null) {
                                        setRefreshTime();
                                        mOnDrivingRoadRecommendListener.onRefresh(getRecentPoints(), nowGrid, lineCache, lines);
                                    }
                                } else {
                                    LogHelper.write("逻辑异常，请修复");
                                }
                            }
                        } else if (mNaviMode == NAVI_MODE_AIMLESS_NONE) {
                            setNaviMode(NAVI_MODE_AIMLESS_GAODE);
                            if (mOnDrivingRoadRecommendListener != null) {
                                setRefreshTime();
                                mOnDrivingRoadRecommendListener.onAimless(lineCache);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }.execute();
    }

    private void _recommendWhileRecommendRoad(final NowGrid nowGrid, final USER_COMMON_LINE_GROUP nowGroup, final USER_COMMON_LINE_CACHE lineCache) {
        // Road mode needs a group and no running computation.
        if (nowGroup == null) return;
        //被锁定则终止
        if (isLock()) return;
        //到达目的地
        if (isArriveEnd() || nowGroup.isArriveEnd(nowGrid.getBaiduLatLng())) {
            // On arrival, the group's end point becomes an invalid end point and the cruising
            // pause point, and the group is dropped so arrival is reported once.
            BaiduLatLng endPoint = new BaiduLatLng(nowGroup.getUCL_END_LAT(), nowGroup.getUCL_END_LNG());
            addInvalidEndPoint(endPoint);
            cacheAimlessInvalidPoint(endPoint);
            setNaviMode(NAVI_MODE_AIMLESS_NONE);
            setGroup(null);
            writeLog("到达目的地附近");
            if (mOnDrivingRoadRecommendListener != null) {
                setRefreshTime();
                mOnDrivingRoadRecommendListener.onArriveDestination(nowGrid);
            }

            return;
        }
        //位于起点或终点300米范围内
        if (nowGroup.isNearEnd300(nowGrid.getBaiduLatLng()) || nowGroup.isNearStart300(nowGrid.getBaiduLatLng())) {
            clearFlags(FLAG_GAODE_YAW);//重置高德偏航
            _refreshIfNeedWhileRoad(nowGrid, nowGroup);
            return;
        }

        new CommonAsyncTask<USER_COMMON_LINE>() {
            private USER_COMMON_LINE_GROUP mNewGroup = null;//新的推荐路线

            @Override
            protected void onPreExecute() {
                lock();
            }

            @Override
            protected USER_COMMON_LINE doInBackground() {
                //更新当前位置
                lineCache.changeLineState(nowGrid);
                USER_COMMON_LINE line = nowGroup.getCurrentLine(nowGrid);
                // Off the current group's lines but on some learned line, another group with the
                // same end is looked for. It is adopted only if the car is now on it, and it keeps
                // the user-chosen mark of the current group.
                if (line == null && lineCache.isInLine()) {
                    USER_COMMON_LINE_GROUP_SIMPLE simpleGroup = lineCache.findSameEndGroup(nowGroup);
                    if (simpleGroup != null) {
                        USER_COMMON_LINE_GROUP group = NaviRoadGroupControler.getGroup(simpleGroup, 10);
                        // Near that group's start its first line is marked; elsewhere the lines
                        // already passed are marked from the current coordinates.
                        if (group.isNearStart300(nowGrid.getBaiduLatLng()))
                            group.markStartLine();
                        else
                            group.markPassLine(nowGrid.getULG_LAT(), nowGrid.getULG_LNG());

                        if (group.isNowInGroup()) {
                            mNewGroup = group;
                            mNewGroup.createDecisionPoints();
                            mNewGroup.markFromUser(nowGroup.isFromUser());
                        }
                    }
                }
                return line;
            }

            @Override
            protected void onPostExecute(USER_COMMON_LINE line) {
                // The lock is released before the isStart check, for the same reason as in the
                // cruising task.
                unLock();

                //状态保护
                if (!isStart()) return;
                if (line == null && mNewGroup == null) {
                    //手动切换、刚开始导航或未偏航时，刷新路线
                    if (nowGroup.isFromUser() || nowGroup.isTimeNearNaviStart() || !containFlags(FLAG_GAODE_YAW)) {
                        _refreshIfNeedWhileRoad(nowGrid, nowGroup);
                    } else {//高德偏航，转为巡航
                        cacheAimlessInvalidPoint(nowGrid.getBaiduLatLng());
                        writeLog("高德算路偏航，使用巡航" + nowGrid.getBaiduLatLng());
                        setGroup(null);
                        setNaviMode(NAVI_MODE_AIMLESS_NONE);
                        if (mOnDrivingRoadRecommendListener != null) {
                            setRefreshTime();
                            mOnDrivingRoadRecommendListener.onAimless(true);
                        }
                    }
                } else {
                    // Without a valid GPS speed and a network the switch is put off. The mode
                    // stays road, and a later fix tries again.
                    if (!isGPSAndNetworkAvailable(nowGrid)) return;//GPS或网络不可用
                    USER_COMMON_LINE_GROUP group;
                    if (mNewGroup == null) {//当前组合
                        writeLog("高德算路，当前位置在组合的路线上，推荐算路" + nowGrid.getBaiduLatLng());
                        group = nowGroup;
                    } else {//其它组合
                        writeLog("高德算路，当前位置在其他组合的路线上，推荐算路" + nowGrid.getBaiduLatLng());
                        group = mNewGroup;
                    }
                    // Back on a line, whether of the current group or of a same-end group, group
                    // mode takes over. onSwitchLine gets a null old line, and the matched line may
                    // be null when another group was chosen.
                    setNaviMode(NAVI_MODE_RECOMMEND_GROUP);
                    setGroup(group);
                    if (mOnDrivingRoadRecommendListener != null) {
                        setRefreshTime();
                        mOnDrivingRoadRecommendListener.onSwitchLine(getRecentPoints(), nowGrid, group, null, line);
                    }
                }
            }
        }.execute();
    }

    /**
     * Refreshes road mode when due. A road is built toward the group when the subclass has none;
     * otherwise the existing road's start is moved to the recent or loaded points.
     */
    private void _refreshIfNeedWhileRoad(final NowGrid nowGrid, final USER_COMMON_LINE_GROUP nowGroup) {
        if (isNeedRefresh(nowGrid)) {//需要重新算路
            clearFlags(FLAG_REFRESH);
            writeLog("高德算路，定时刷新路线，重新算路");
            final List<NowGrid> recentPoints = getRecentPoints();
            NaviRoad naviRoad = getNaviRoad();
            if (mRefreshCache != null) {
                // The lock is held until the road points load. The callback's list shadows the
                // outer one and holds either the loaded points or the recent points on failure.
                lock();
                final NaviRoad naviRoad1 = naviRoad;
                loadAmapRoad(recentPoints, new com.prirevan.gooddriver.task.common.Callback<List<NowGrid>>() {
                    @Override
                    public void callback(List<NowGrid> recentPoints) {
                        unLock();
                        NaviRoad path;
                        if (naviRoad1 == null) {
                            path = DrivingNaviControler.getNaviRoad(recentPoints, nowGrid, new USER_COMMON_LINE(nowGroup));
                        } else {
                            DrivingNaviControler.setStartPoint(recentPoints, nowGrid, naviRoad1);
                            path = naviRoad1;
                        }
                        if (mOnDrivingRoadRecommendListener != null) {
                            setRefreshTime();
                            mOnDrivingRoadRecommendListener.onRefresh(path);
                        }
                    }
                });
            } else {
                if (naviRoad != null) {
                    DrivingNaviControler.setStartPoint(recentPoints, nowGrid, naviRoad);
                } else {
                    naviRoad = DrivingNaviControler.getNaviRoad(recentPoints, nowGrid, new USER_COMMON_LINE(nowGroup));
                }
                if (mOnDrivingRoadRecommendListener != null) {
                    setRefreshTime();
                    mOnDrivingRoadRecommendListener.onRefresh(naviRoad);
                }
            }
        }
    }

    /**
     * Group-mode refresh: it sends the loaded road points, or the raw recent points when there is
     * no refresh cache, together with the group and its navigated line.
     */
    private void _onRefresh(final NowGrid nowGrid, final USER_COMMON_LINE_GROUP group, final USER_COMMON_LINE naviLine) {
        List<NowGrid> recentPoints = getRecentPoints();
        if (mRefreshCache != null) {
            lock();
            loadAmapRoad(recentPoints, new com.prirevan.gooddriver.task.common.Callback<List<NowGrid>>() {
                @Override
                public void callback(List<NowGrid> nowGrids) {
                    unLock();
                    if (mOnDrivingRoadRecommendListener != null) {
                        setRefreshTime();
                        mOnDrivingRoadRecommendListener.onRefresh(nowGrids, nowGrid, group, naviLine);
                    }
                }
            });
        } else {
            if (mOnDrivingRoadRecommendListener != null) {
                setRefreshTime();
                mOnDrivingRoadRecommendListener.onRefresh(recentPoints, nowGrid, group, naviLine);
            }
        }
    }

    private void _recommendWhileRecommendGroup(final NowGrid nowGrid, final USER_COMMON_LINE_GROUP nowGroup, final USER_COMMON_LINE_CACHE lineCache) {
        // Group mode needs a group, no running computation and a line already computed for
        // navigation; until getCalLine returns one, fixes are ignored.
        if (nowGroup == null) return;
        //被锁定则终止
        if (isLock()) return;
        //未算路
        final USER_COMMON_LINE naviLine = nowGroup.getCalLine();
        if (naviLine == null) return;
        //到达目的地
        if (isArriveEnd() || nowGroup.isArriveEnd(nowGrid.getBaiduLatLng())) {
            // Arrival is handled as in road mode: the group's end is recorded twice, the group is
            // dropped and cruising starts.
            BaiduLatLng endPoint = new BaiduLatLng(nowGroup.getUCL_END_LAT(), nowGroup.getUCL_END_LNG());
            addInvalidEndPoint(endPoint);
            cacheAimlessInvalidPoint(endPoint);
            setNaviMode(NAVI_MODE_AIMLESS_NONE);
            setGroup(null);
            writeLog("到达目的地附近");
            if (mOnDrivingRoadRecommendListener != null) {
                setRefreshTime();
                mOnDrivingRoadRecommendListener.onArriveDestination(nowGrid);
            }

            return;
        }
        //位于起点或终点300米范围内
        if (nowGroup.isNearEnd300(nowGrid.getBaiduLatLng()) || nowGroup.isNearStart300(nowGrid.getBaiduLatLng())) {
            if (isNeedRefresh(nowGrid)) {//需要重新算路
                clearFlags(FLAG_REFRESH);
                naviLine.markNaviLine(false);
                writeLog("推荐算路，定时刷新路线，重新算路");
                _onRefresh(nowGrid, nowGroup, naviLine);
            }
            return;
        }

        new CommonTask() {
            // These codes belong to the anonymous task and hide the class-level RESULT_NONE;
            // RESULT_LINE_COUNT_CHANGED is -1 so it cannot clash with them.
            private static final int RESULT_NONE = 0;
            private static final int RESULT_RETURN = 1;
            private static final int RESULT_YAW_ON_NOLINE = 2;//匹配不到路线
            private static final int RESULT_YAW_ON_OTHERLINE = 3;//在组合的其他路线上
            private static final int RESULT_YAW_ON_GAODE = 4;
            private static final int RESULT_YAW_ON_NEW_GROUP = 5;//匹配到新组合
            private static final int RESULT_LINE_COUNT_CHANGED = -1;//有效路线数发生变化

            private USER_COMMON_LINE_GROUP mNewGroup;
            private USER_COMMON_LINE mNewLine;

            @Override
            protected void onPreExecute() {
                lock();
            }

            @Override
            protected int doInBackground() {
                int naviState;
                // Both the cruising cache and the navigated line are updated with this fix before
                // getNaviState is read, so the state describes the current position.
                lineCache.changeLineState(nowGrid);
                naviLine.onLocationChanged(nowGrid);
                switch ((naviState = naviLine.getNaviState())) {
                    // In reverse driving, pruned matching is tried first. Exactly one candidate
                    // from a different group gives RESULT_YAW_ON_NEW_GROUP; anything else gives
                    // RESULT_RETURN, which means cruising.
                    case -2: {//逆行
                        writeLog("当前位置:" + nowGrid + naviState);
                        markGroupInvalid(lineCache.getGroups(), nowGrid);
                        List<USER_COMMON_LINE> calLines = lineCache.getCalLines();
                        if (calLines != null && calLines.size() == 1) {
                            USER_COMMON_LINE line = calLines.get(0);
                            if (line.getGroupId() != nowGroup.getGroupId()) {
                                mNewGroup = NaviRoadGroupControler.getGroup(line, 10);
                                mNewGroup.markPassLine(nowGrid.getULG_LAT(), nowGrid.getULG_LNG());
                                mNewGroup.createDecisionPoints();
                                USER_COMMON_LINE_CACHE.writeLog("逆行，当前位置" + nowGrid + "匹配到唯一组合" + mNewGroup.toSimpleString());
                                return RESULT_YAW_ON_NEW_GROUP;
                            }
                        }
                        return RESULT_RETURN;
                    }
                    case 1: {//偏航
                        // A deviation counts only when the car is no longer on the navigated line.
                        // Another line of the group takes priority, then an extra line, left to
                        // Amap routing. Then a single candidate from another group, and finally no
                        // line at all.
                        USER_COMMON_LINE line = nowGroup.getCurrentLine(nowGrid);
                        if (line != naviLine) {
                            writeLog("当前位置:" + nowGrid + naviState);
                            if (line != null) {//在其他路线上
                                mNewLine = line;
                                return RESULT_YAW_ON_OTHERLINE;
                            }
                            //在额外路线上，交给高德处理
                            if (nowGroup.isNowInExtraLine(nowGrid)) return RESULT_YAW_ON_GAODE;
                            //标记无用的组合
                            markGroupInvalid(lineCache.getGroups(), nowGrid);
                            List<USER_COMMON_LINE> calLines = lineCache.getCalLines();
                            if (calLines != null && calLines.size() == 1) {
                                line = calLines.get(0);
                                if (line.getGroupId() != nowGroup.getGroupId()) {
                                    mNewGroup = NaviRoadGroupControler.getGroup(line, 10);
                                    mNewGroup.markPassLine(nowGrid.getULG_LAT(), nowGrid.getULG_LNG());
                                    mNewGroup.createDecisionPoints();
                                    USER_COMMON_LINE_CACHE.writeLog("偏航，当前位置" + nowGrid + "匹配到唯一组合" + mNewGroup.toSimpleString());
                                    return RESULT_YAW_ON_NEW_GROUP;
                                }
                            }
                            return RESULT_YAW_ON_NOLINE;
                        }
                        //仍在导航路线上
                    }
                    // Reached by both state 0 and, through fall-through, a deviation that is still
                    // on the navigated line; either way the group's line state is updated below.
                    case 0:
                        writeLog("当前位置:" + nowGrid + naviState);
                        break;
                    default:
                        break;
                }
                // After a fix on the line, the group's decision-point state is updated; a change
                // in the number of valid lines forces a refresh in onPostExecute.
                nowGroup.changeLineState(nowGrid);
                if (nowGroup.isLineStateChanged()) {
                    return RESULT_LINE_COUNT_CHANGED;//判断点有效路线发生变化
                }
                return RESULT_NONE;
            }

            // Unlike the outer toAimless, this always caches the current point and reports the
            // change as a yaw.
            private void toAimless() {
                cacheAimlessInvalidPoint(nowGrid.getBaiduLatLng());
                setGroup(null);
                setNaviMode(NAVI_MODE_AIMLESS_NONE);
                if (mOnDrivingRoadRecommendListener != null) {
                    setRefreshTime();
                    mOnDrivingRoadRecommendListener.onAimless(true);
                }
            }

            @Override
            protected void onPostExecute(int result) {
                // The lock is released before the isStart check, so a stop during the task does
                // not leave it set.
                unLock();

                //状态保护
                if (!isStart()) return;

                // Reverse driving ends group navigation at once, with or without network.
                if (result == RESULT_RETURN) {
                    writeLog("推荐算路，与目的地距离连续变大，使用巡航" + nowGrid.getBaiduLatLng());
                    toAimless();
                    return;
                }
                // No matching line leads to cruising unless the group was chosen by the user or
                // navigation just started. In those cases it falls through to road mode below.
                if (result == RESULT_YAW_ON_NOLINE && !(nowGroup.isFromUser() || nowGroup.isTimeNearNaviStart())) {
                    writeLog("推荐算路偏航，当前位置不在组合上，使用巡航" + nowGrid.getBaiduLatLng());
                    toAimless();
                    return;
                }
                // All remaining switches and refreshes need a valid GPS speed and a network.
                // Otherwise nothing changes and the next fix decides again.
                if (!isGPSAndNetworkAvailable(nowGrid)) return;

                switch (result) {
                    case RESULT_YAW_ON_GAODE:
                    case RESULT_YAW_ON_NOLINE://没有找到路线
                        // The navigated line is unmarked, and road mode builds a road from the
                        // recent points toward that same line; mGroup is kept, so the road handler
                        // still knows the group.
                        naviLine.markNaviLine(false);
                        setNaviMode(NAVI_MODE_RECOMMEND_ROAD);
                        writeLog("推荐算路偏航，当前位置不在组合上，使用高德算路" + nowGrid.getBaiduLatLng());
                        if (mOnDrivingRoadRecommendListener != null) {
                            setRefreshTime();
                            mOnDrivingRoadRecommendListener.onRoad(DrivingRoadRecommend.this, DrivingNaviControler.getNaviRoad(getRecentPoints(), nowGrid, naviLine));
                        }
                        break;
                    case RESULT_YAW_ON_NEW_GROUP:
                        // Same handling as the single-match case in cruising: the current point
                        // becomes an invalid end point, and newEnd depends on the previous group's
                        // end.
                        setGroup(mNewGroup);
                        addInvalidEndPoint(nowGrid.getBaiduLatLng());
                        if (mNewGroup.isNowInGroup()) {
                            setNaviMode(NAVI_MODE_RECOMMEND_GROUP);
                            writeLog("推荐算路偏航，匹配到新组合，当前位置在组合上，使用推荐算路" + nowGrid.getBaiduLatLng());
                            if (mOnDrivingRoadRecommendListener != null) {
                                setRefreshTime();
                                mOnDrivingRoadRecommendListener.onNewGroup(getRecentPoints(), nowGrid, mNewGroup, !isSameEndGroup(mNewGroup));
                            }
                        } else {
                            setNaviMode(NAVI_MODE_RECOMMEND_ROAD);
                            writeLog("推荐算路偏航，匹配到新组合，当前位置不在组合上，使用高德算路" + nowGrid.getBaiduLatLng());
                            if (mOnDrivingRoadRecommendListener != null) {
                                setRefreshTime();
                                List<NowGrid> recentPoints = getRecentPoints();
                                USER_COMMON_LINE line = new USER_COMMON_LINE(mNewGroup);
                                mOnDrivingRoadRecommendListener.onNewRoad(DrivingNaviControler.getNaviRoad(recentPoints, nowGrid, line), !isSameEndGroup(mNewGroup));
                            }
                        }
                        break;
                    case RESULT_YAW_ON_OTHERLINE:
                        // The mode stays group. The listener gets the old and new line and routes
                        // from the loaded road points, or from the recent points when there is no
                        // refresh cache or loading fails.
                        naviLine.markNaviLine(false);
                        writeLog("推荐算路偏航，当前位置在组合的其他路线上，切换路线" + nowGrid.getBaiduLatLng());
                        final USER_COMMON_LINE usrNo = mNewLine;
                        List<NowGrid> recentPoints = getRecentPoints();
                        if (mRefreshCache != null) {
                            loadAmapRoad(recentPoints, new com.prirevan.gooddriver.task.common.Callback<List<NowGrid>>() {
                                @Override
                                public void callback(List<NowGrid> recentPoints) {
                                    if (mOnDrivingRoadRecommendListener != null) {
                                        setRefreshTime();
                                        mOnDrivingRoadRecommendListener.onSwitchLine(recentPoints, nowGrid, nowGroup, naviLine, usrNo);
                                    }
                                }
                            });
                        } else {
                            if (mOnDrivingRoadRecommendListener != null) {
                                setRefreshTime();
                                mOnDrivingRoadRecommendListener.onSwitchLine(recentPoints, nowGrid, nowGroup, naviLine, usrNo);
                            }
                        }
                        break;
                    default:
                        boolean needRefresh;
                        // A change in valid lines always refreshes. Otherwise the refresh runs
                        // only when asked for or when the timer is due, and the flag is cleared as
                        // it is taken.
                        if (result == RESULT_LINE_COUNT_CHANGED) {//发生变化必须执行
                            needRefresh = true;
                            writeLog("推荐算路，有效路线数发生变化，重新算路" + nowGrid.getBaiduLatLng());
                        } else if (isNeedRefresh()) {//定时执行
                            clearFlags(FLAG_REFRESH);
                            needRefresh = true;
                            writeLog("推荐算路，定时刷新路线，重新算路");
                        } else {
                            needRefresh = false;
                        }
                        if (needRefresh) {
                            naviLine.markNaviLine(false);
                            _onRefresh(nowGrid, nowGroup, naviLine);
                        }
                        break;
                }
            }
        }.execute();
    }

    public void onRefreshResult(RefreshCache refreshCache) {
        //不为空时标记需要刷新
        mRefreshCache = refreshCache;
        if (refreshCache != null) addFlags(FLAG_REFRESH);
    }

    /**
     * 加载高德路线点，失败时使用原有的位置点
     *
     * @param recentPoints 最近的位置点
     * @param callback     回调参数
     */
    private void loadAmapRoad(final List<NowGrid> recentPoints, final com.prirevan.gooddriver.task.common.Callback<List<NowGrid>> callback) {
        // Requests road points for the recent points with this vehicle id. A failure, an error or
        // an empty answer hands the callback the original recent points, so callers always get
        // some start points.
        new AmapRoadLoadTask(getVehicleId(), recentPoints).start(new WebRequestListenerAdapter() {
            @Override
            public void onFailed(WebResponseMessage wrm) {
                _onCallback(recentPoints);
            }

            @Override
            public void onError(AbsWebResponseResult awrr) {
                _onCallback(recentPoints);
            }

            @Override
            public void onSucceed(Object obj) {
                // The success object is cast to a list of Amap coordinates, and each one becomes a
                // NowGrid.
                List<AmapLatLng> list = (List<AmapLatLng>) obj;
                if (!list.isEmpty()) {//有返回值
                    List<NowGrid> nowGrids = new ArrayList<>();
                    for (AmapLatLng amapLatLng : list) nowGrids.add(new NowGrid(amapLatLng));
                    _onCallback(nowGrids);
                } else {
                    _onCallback(recentPoints);
                }
            }

            private void _onCallback(List<NowGrid> roadGrids) {
                callback.callback(roadGrids);
            }

            @Override
            public boolean isCancel() {
                // The request counts as cancelled once the subclass reports the drive as stopped.
                return isDrivingStop();
            }
        });
    }

    /**
     * Runs until isDrivingStop returns true, which the base class never does. Every five seconds
     * it checks whether five minutes have passed since the last kept fix and, if so, republishes
     * the current point, so a car standing still still gets refresh and matching passes.
     */
    private void startLocationTimer() {
        new CommonProgressTask<NowGrid>() {

            @Override
            protected void doInBackground() {
                while (!isDrivingStop()) {
                    long current = SystemClock.elapsedRealtime();
                    // For example, with the last fix at 100,000 ms the point is published at or
                    // after 400,000 ms. The time is then reset, so publishing repeats about every
                    // five minutes.
                    if ((current - mLastLocationTime) >= 60000 * 5) {//300s
                        mLastLocationTime = current;
                        publishProgress(mNowPoint);
                    }

                    // Sleeping in one-second steps lets a stop be noticed within about a second
                    // instead of after the full five.
                    for (int i = 0; i < 5; i++) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (isDrivingStop()) break;
                    }
                }
            }

            @Override
            protected void onProgressUpdate(NowGrid nowGrid) {
                // A republished point skips onLocationChanged's near-point filter and history
                // update and goes straight to the mode handler, unless paused, absent or
                // network-based.
                if (!isPause() && nowGrid != null && !nowGrid.isTypeNetwork()) _onLocationChanged(nowGrid);
            }
        }.execute();
    }

    public void setOnDrivingRoadRecommendListener(OnDrivingRoadRecommendListener listener) {
        mOnDrivingRoadRecommendListener = listener;
    }

    public void start() {
        // Either path is followed by the five-minute location timer.
        if (UserControler.isType2()) {
            startSimulationRecommend();
        } else {
            startRecommend();
        }
        startLocationTimer();
    }

    /**
     * The road the subclass is currently following. It supplies the end point on arrival and the
     * road whose start a refresh moves; null means no road.
     */
    protected abstract NaviRoad getNaviRoad();

    /**
     * -1 means unknown, which keeps isArriveEnd false; getTime below follows the same rule.
     */
    protected int getDistance() {
        return -1;
    }

    protected int getTime() {
        return -1;
    }

    /**
     * Sent with road-point requests in loadAmapRoad.
     */
    protected int getVehicleId() {
        return 0;
    }

    /**
     * Checked by the location timer, the simulation replay and road-point requests to stop their
     * work; the base value false never stops them.
     */
    protected boolean isDrivingStop() {
        return false;
    }

    private void initLocation() {
    }

    private void locationSimulation() {
    }

    private static void writeLog(String log) {
        // All navigation decisions in this class are logged through RecommendLog.
        RecommendLog.writeLog(log);
    }

    //模拟
    private void startSimulationRecommend() {
        // Loads a stored simulation route in the background. With none it starts normally;
        // otherwise it starts from the first point and replays the rest as location fixes.
        new CommonAsyncTask<List<LocationData>>() {

            @Override
            protected List<LocationData> doInBackground() {
                return UserRoadLineSimulationOperation.getSimulationRouteLine();
            }

            @Override
            protected void onPostExecute(List<LocationData> result) {
                if (result == null || result.isEmpty()) {
                    startRecommend();
                } else {
                    _startRecommend(new NowGrid(result.get(0)));
                    startSimulationLocation(result);
                }
            }
        }.execute();
    }

    /**
     * Replays a track on a background loop and feeds each point through onLocationChanged, as if
     * it were a real fix. The listener gets start and stop notices around the replay.
     */
    private void startSimulationLocation(final List<LocationData> list) {
        new CommonProgressTask<LocationData>() {

            @Override
            protected void onPreExecute() {
                if (mOnDrivingRoadRecommendListener != null) mOnDrivingRoadRecommendListener.onSimulationStart();
            }

            @Override
            protected void doInBackground() {
                // After a two-second pause, up to 100 leading points are removed from the list
                // itself, so the caller's list is used up by the replay.
                if (list == null || list.isEmpty()) return;
                try {
                    Thread.sleep(200 * 10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                //跳过前100个点
                {
                    int index = 0;
                    while (!list.isEmpty()) {
                        list.remove(0);
                        index++;
                        if (index >= 100) break;
                    }
                }

                if (!isDrivingStop() && !list.isEmpty()) {
                    LocationData last = list.get(0);
                    // The first remaining point is published at once; each later point waits a
                    // quarter of its recorded gap, so the replay runs four times faster. For
                    // example, timestamps 1000 and 5000 ms give a 1000 ms sleep.
                    publishProgress(last);

                    while (!list.isEmpty()) {
                        LocationData locationData = list.remove(0);
                        try {
                            Thread.sleep((int) ((locationData.getTime() - last.getTime()) / 4L));
                        } catch (InterruptedException e) {
                        }
                        if (isDrivingStop()) break;
                        locationData.setSpeed(locationData.getSpeed());
                        publishProgress(locationData);
                        last = locationData;
                    }
                }
            }

            @Override
            protected void onPostExecute() {
                if (mOnDrivingRoadRecommendListener != null) mOnDrivingRoadRecommendListener.onSimulationStop();
            }

            @Override
            protected void onProgressUpdate(LocationData value) {
                // The listener gets a platform Location in WGS-84 coordinates, and the same point
                // then enters normal location handling.
                if (mOnDrivingRoadRecommendListener != null) mOnDrivingRoadRecommendListener.onSimulationLocationChanged(toGps(value));
                onLocationChanged(value);
            }
        }.execute();
    }

    public void setSimulationParams(String params) {
        // The expected format is "skip;speed", for example "10;2.5". A negative skip or a
        // non-positive speed is ignored. Malformed input is swallowed, and the skip may already be
        // changed when the speed fails to parse, although nothing is saved then.
        if (params == null) return;
        String[] arr = params.split(";");
        try {
            int i = Integer.parseInt(arr[0]);
            if (i >= 0) simulationSkipSize = i;
            float f = Float.parseFloat(arr[1]);
            if (f > 0) simulationSpeed = f;

            TempConfig.setLastDebugConfig(mContext, _getSimulationParams());
        } catch (Exception e) {
        }
    }

    public String getSimulationParams() {
        // A stored debug config wins; without one, the current values are formatted.
        String simulationParams = TempConfig.getLastDebugConfig(mContext);
        if (simulationParams == null) simulationParams = _getSimulationParams();
        return simulationParams;
    }

    private String _getSimulationParams() {
        // Builds the same "skip;speed" form that setSimulationParams parses.
        return simulationSkipSize + ";" + StringUtils.format1(simulationSpeed);
    }

    public void startWebSimulation(Context context, final long R_ID) {
        // A negative id stands for a local trip and is negated to find it, for example -42 gives
        // local id 42. A positive id downloads the trip's GPS points for the current user.
        if (R_ID < 0) {//负数为本地行程
            final int LR_ID = -(int) R_ID;
            new CommonAsyncTask<List<LocationData>>() {

                @Override
                protected List<LocationData> doInBackground() {
                    return DrivingGPSDatabaseOperation.getLocationList(LR_ID);
                }

                @Override
                protected void onPostExecute(List<LocationData> result) {
                    if (result == null || result.isEmpty()) {
                        ShowHelper.toast("GPS数据异常");
                    } else {
                        RecommendLog.log("模拟行程LR_ID=" + LR_ID);
                        startSimulation(result);
                    }
                }
            }.execute();
        } else {
            new RouteGpsLoadTask(UserControler.getUserId(), R_ID).start(new CommonWebRequestListener(context, "正在获取行程GPS数据") {
                @Override
                public void onSucceed(Object obj) {
                    if (obj == null) {
                        ShowHelper.toast("没有GPS数据");
                        return;
                    }
                    // The success object is cast to a list of LocationData; an empty list is
                    // reported to the user and not replayed.
                    List<LocationData> list = (List<LocationData>) obj;
                    if (list.isEmpty()) {
                        ShowHelper.toast("GPS数据异常");
                    } else {
                        RecommendLog.log("模拟行程R_ID=" + R_ID);
                        startSimulation(list);
                    }
                }
            });
        }
    }

    private void startSimulation(List<LocationData> locationList) {
        if (locationList != null && !locationList.isEmpty()) {
            //跳过起始一段时间内的点
            LocationData first = locationList.get(0);
            // Drops leading points recorded within simulationSkipSize * 500 ms of the first. A
            // skip of 0 keeps every point, since a difference of at least zero never passes the
            // check.
            while (!locationList.isEmpty() && locationList.get(0).getTime() - first.getTime() < simulationSkipSize * 500) {
                locationList.remove(0);
            }
        }
        mSimulationLocationList = locationList;
        if (locationList != null && !locationList.isEmpty()) {
            // The search starts from the first remaining point, and the list is kept in
            // mSimulationLocationList.
            _startRecommend(new NowGrid(locationList.get(0)));
            locationSimulation();
        }
    }

    private static Location toGps(LocationData locationData) {
        Location location = new Location(LocationManager.GPS_PROVIDER);

        // Converts the stored coordinates with LocationUtils.bds2wgs and turns speed from km/h
        // into the m/s that Location expects, for example 36 km/h becomes 10 m/s.
        double[] wgs = LocationUtils.bds2wgs(locationData.getLat(), locationData.getLng());
        location.setLatitude(wgs[0]);
        location.setLongitude(wgs[1]);
        location.setSpeed(locationData.getSpeed() / 3.6f);

        location.setBearing(locationData.getBearing());
        location.setTime(locationData.getTime());
        return location;
    }

    /**
     * Callbacks through which every navigation decision in this class is delivered; their
     * overloads tell group, road and cruising cases apart by parameter types.
     */
    public interface OnDrivingRoadRecommendListener {
        //到达目的地
        void onArriveDestination(NowGrid nowRoadGrid);

        //切换路线
        void onSwitchLine(List<NowGrid> recentPoints, NowGrid nowRoadGrid, USER_COMMON_LINE_GROUP nowGroup, USER_COMMON_LINE orgLine, USER_COMMON_LINE newLine);

        //高德算法路线
        void onRoad(DrivingRoadRecommend recommend, NaviRoad naviRoad);

        //推荐路线刷新
        void onRefresh(List<NowGrid> recentPoints, NowGrid nowRoadGrid, USER_COMMON_LINE_GROUP nowGroup, USER_COMMON_LINE naviLine);

        //高德算法路线刷新
        void onRefresh(NaviRoad naviRoad);

        //推荐组合
        void onRecommend(NowGrid nowRoadGrid, USER_COMMON_LINE_GROUP group);

        //高德算路
        void onRecommend(NowGrid nowRoadGrid, USER_COMMON_LINE line);

        //停止所有算路，只记录当前位置，等待未来位置的改变
        void onAimless(boolean isGaodeYaw);

        //巡航路线状态更新
        void onUpdate(USER_COMMON_LINE_CACHE lineCache, List<USER_COMMON_LINE> lines);

        //巡航路线刷新
        void onRefresh(List<NowGrid> recentPoints, NowGrid nowRoadGrid, USER_COMMON_LINE_CACHE lineCache, List<USER_COMMON_LINE> lines);

        //高德巡航
        void onAimless(USER_COMMON_LINE_CACHE lineCache);

        //巡航匹配到路线
        void onAimless(List<NowGrid> recentPoints, NowGrid nowPoint, USER_COMMON_LINE_CACHE lineCache, List<USER_COMMON_LINE> lines);

        //到达判断点
        void onArriveDecisionPoint(List<NowGrid> recentPoints, NowGrid nowRoadGrid, USER_COMMON_LINE_GROUP nowGroup, USER_COMMON_LINE usrNo);

        //匹配到新组合
        void onNewGroup(List<NowGrid> recentPoints, NowGrid nowRoadGrid, USER_COMMON_LINE_GROUP group, boolean newEnd);

        //使用高德算路
        void onNewRoad(NaviRoad naviRoad, boolean newEnd);

        //模拟
        void onSimulationStart();

        void onSimulationStop();

        void onSimulationLocationChanged(Location location);

        void onShowSimulation();// 显示模拟页面

        void onShowSimulationRoute(List<LocationData> list);

        void onShowSimulationGroup(USER_COMMON_LINE_GROUP group);

        void onShowSimulationGrid(List<USER_COMMON_LINE_GRID> grids);
    }

    public void loadSimulationLine() {
    }
}
