/*
 * Predicts which saved line groups the user is likely to take next. The static getRecommendGroup
 * loads address statistics, historical routes and analysis params, passes them to a new instance
 * through the setters and calls recommend. _recommend asks three sources in turn: location,
 * history, and (only while driving) percent. Percent results are then filtered by a minimum
 * percentage and by time statistics. Each predicted address is mapped to the group whose end
 * address matches and whose start is nearest. The setters must be called before recommend, and
 * sampleList and params may still be null then.
 */
package com.prirevan.gooddriver.module.analyze;

import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.model.location.BaiduLatLng;
import com.prirevan.gooddriver.module.amap.controler.NaviRoadGroupControler;
import com.prirevan.gooddriver.module.amap.model.USER_COMMON_LINE_GROUP;
import com.prirevan.gooddriver.module.amap.model.USER_COMMON_LINE_GROUP_SIMPLE;
import com.prirevan.gooddriver.module.analyze.model.Now;
import com.prirevan.gooddriver.module.analyze.model.RecommendAddress;
import com.prirevan.gooddriver.module.analyze.model.RecommendGroup;
import com.prirevan.gooddriver.module.analyze.model.RouteSimple;
import com.prirevan.gooddriver.module.analyze.model.USER_ADDRESS_STAT;
import com.prirevan.gooddriver.module.analyze.model.USER_ANALYSIS_PARAMS;
import com.prirevan.gooddriver.sqlite.analyze.AnalyzeDatabaseAgent;
import com.prirevan.gooddriver.sqlite.common.UserDataOperation;
import com.prirevan.gooddriver.tool.LogHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 线路预测引擎
 */
public class UserLineRecommend {

    private static final String TAG = "UserLineRecommend";

    private boolean isDriving;

    private List<RouteSimple> sampleList = null;
    private USER_ANALYSIS_PARAMS params = null;
    private List<USER_COMMON_LINE_GROUP_SIMPLE> groupList;
    private List<USER_ADDRESS_STAT> addressStatList;

    /**
     * Keeps the history point when it is no more than 500 from the current one as measured by
     * getDistance. Otherwise the current point is used.
     */
    public static BaiduLatLng getLocation(BaiduLatLng nowLatLng, BaiduLatLng historyLatLng) {
        return (historyLatLng != null && nowLatLng.getDistance(historyLatLng) <= 500) ? historyLatLng : nowLatLng;
    }

    public static USER_COMMON_LINE_GROUP getMaxRateGroup(List<USER_COMMON_LINE_GROUP_SIMPLE> groups, BaiduLatLng nowLatLng, boolean isDriving) {
        RecommendGroup recommendGroup = getRecommendGroup(groups, nowLatLng, isDriving);
        if (recommendGroup != null) {
            // Casts the first element, which assumes getGroups holds USER_COMMON_LINE_GROUP
            // objects.
            return (USER_COMMON_LINE_GROUP) recommendGroup.getGroups().get(0);
        }
        return null;
    }

    public static RecommendGroup getRecommendGroup(List<USER_COMMON_LINE_GROUP_SIMPLE> groups, BaiduLatLng nowLatLng, boolean isDriving) {
        if (groups == null || groups.isEmpty()) return null;
        int userId = UserControler.getUserId();

        UserLineRecommend recommend = new UserLineRecommend(isDriving);
        Now now = new Now(nowLatLng, new Date());

        recommend.setGroupList(groups);
        recommend.setAddressStatList(AnalyzeDatabaseAgent.getAddressStatList(userId));
        // Historical routes are queried with the current time in milliseconds.
        recommend.setRouteList(AnalyzeDatabaseAgent.getRouteList(userId, now.getNowTime().getTime()));
        recommend.setAnalysisParams(UserDataOperation.getUserAnalysisParams());
        return recommend.recommend(now);
    }

    public UserLineRecommend(boolean isDriving) {
        super();
        this.isDriving = isDriving;
    }

    public void setRouteList(List<RouteSimple> sampleList) {
        this.sampleList = sampleList;
    }

    public void setAnalysisParams(USER_ANALYSIS_PARAMS params) {
        this.params = params;
    }

    public void setGroupList(List<USER_COMMON_LINE_GROUP_SIMPLE> groupList) {
        this.groupList = groupList;
    }

    /**
     * The merge works on the list passed in, so the caller's list is changed too.
     */
    public void setAddressStatList(List<USER_ADDRESS_STAT> addressStatList) {
        this.addressStatList = addressStatList;
        USER_ADDRESS_STAT.mergeSameAddress(this.addressStatList);
    }

    public RecommendGroup recommend(Now now) {
        if (groupList == null || groupList.isEmpty()) return null;

        // Null params counts as recommendation switched on.
        if (params == null || params.isRecommend()) {
            return _recommend(now);
        }
        return null;
    }

    /**
     * 预测引擎
     */
    private RecommendGroup _recommend(Now now) {
        // Location and history predictions use only routes that start where the user is now. The
        // percent step below uses the full sampleList.
        List<RouteSimple> samples = RouteSimple.getSameStartRouteList(sampleList, now.getNowLatLng());

        /////////// 重新定位多少米，预测此地方
        RecommendAddress recommendAddress = RecommendAddress.recommendByLocation(samples, now);
        List<RecommendAddress> mList = null;

        if (null != recommendAddress) {
            mList = new ArrayList<>();
            mList.add(recommendAddress);
        }

        if (null == mList) {
            mList = RecommendAddress.recommendByHistory(samples, now);
        }

        if (null == mList && isDriving) {
            mList = RecommendAddress.recommendByPercent(sampleList, now);
            if (mList != null) {
                for (RecommendAddress ra : mList) {
                    logDebug(ra.toString());
                }

                // Without params, the threshold comes from a fresh USER_ANALYSIS_PARAMS.
                float minPercent = (params == null ? new USER_ANALYSIS_PARAMS() : params).getUAP_PERCENT();
                removeInvalid(mList, addressStatList, now, minPercent);

                // A list left empty by filtering becomes null, so the logging step below is
                // skipped.
                if (mList.isEmpty()) mList = null;
            }
        }

        if (mList != null) {
            for (RecommendAddress ra : mList) {
                _log(ra.toString(), isDriving);
            }
        }

        return toRecommendGroup(mList, now, groupList);
    }

    private static void _log(String message, boolean write) {
        logDebug(message);
        if (write) LogHelper.write(message);
    }

    private static void logDebug(String message) {
        LogHelper.d(TAG, message);
    }

    private static RecommendGroup toRecommendGroup(List<RecommendAddress> recommendAddresses, Now now, List<USER_COMMON_LINE_GROUP_SIMPLE> groupList) {
        if (recommendAddresses == null || recommendAddresses.isEmpty()) return null;
        if (groupList == null || groupList.isEmpty()) return null;
        List<USER_COMMON_LINE_GROUP_SIMPLE> selectList = new ArrayList<>();

        for (RecommendAddress recommendAddress : recommendAddresses) {
            USER_COMMON_LINE_GROUP_SIMPLE selected = null;
            double distance = -1;
            boolean near100 = false;
            // Among groups whose end matches the address, the one with the nearest start wins. A
            // candidate within 300 is taken at once and ends the search. For example, starts at
            // 800, 450 and 250 are kept in turn, and the 250 one breaks the loop with near100
            // true.
            for (USER_COMMON_LINE_GROUP_SIMPLE linegroup : groupList) {
                if (!linegroup.toEndAddress().isSameAddress(recommendAddress.getAddress())) continue;
                double curDistance = linegroup.toStartAddress().getLatLng().getDistance(now.getNowLatLng());//距离起点距离
                if (selected == null || (curDistance < distance)) {//没有预测，就选择，或者选择距离比较近的
                    if ((near100 = curDistance <= 300)) {//如果距离过近，直接选择
                        selected = linegroup;
                        break;
                    }
                    selected = linegroup;
                    distance = curDistance;
                }
            }

            if ((selected != null)) {
                // Type 1 marks a start within 300, and type 2 a nearer-is-better choice. The type
                // is later passed to getGroup.
                selected.setType(near100 ? 1 : 2);

                if (selectList.isEmpty()) {
                    selectList.add(selected);
                } else {
                    // Groups that run from the start take priority. Once the list begins with one,
                    // only other from-start groups are added, and duplicates are skipped. A
                    // from-start group arriving later clears any other groups collected before it.
                    if (selectList.get(0).isFromStart()) {//如果从起点出发
                        if (selected.isFromStart()) {//如果是从起点出发
                            if (!selectList.contains(selected))//防止相同，多点共用，取一个
                                selectList.add(selected);
                        }
                    } else {//如果不是从起点出发
                        if (selected.isFromStart()) {//如果是从起点出发
                            selectList.clear();
                        }
                        selectList.add(selected);
                    }
                }
            }
        }

        // When no from-start group was chosen, any group for which isNearEnd500 holds at the
        // current location is dropped. The loop walks backwards so that removals don't shift the
        // indexes still to be visited.
        if (!selectList.isEmpty() && !selectList.get(0).isFromStart()) {//非起点出发，去除近距离
            for (int i = selectList.size() - 1; i >= 0; i--) {
                if (selectList.get(i).isNearEnd500(now.getNowLatLng())) {
                    USER_COMMON_LINE_GROUP_SIMPLE simple = selectList.remove(i);
                    _log("陌生地方距离过近，不预测：" + simple, true);
                }
            }
        }

        if (!selectList.isEmpty()) {
            List<USER_COMMON_LINE_GROUP> groups = new ArrayList<>();
            for (USER_COMMON_LINE_GROUP_SIMPLE group_simple : selectList) {
                // Loads the full group for the chosen id and type. From-start groups get their
                // start line marked.
                USER_COMMON_LINE_GROUP group = NaviRoadGroupControler.getGroup(group_simple.getGroupId(), group_simple.getType());
                if (group.isFromStart()) group.markStartLine();//标记起点线路
                groups.add(group);
            }
            return new RecommendGroup(groups);
        }

        // Reached only when no group matched any address, or every match was filtered out.
        for (RecommendAddress recommendAddress : recommendAddresses) {
            _log("找不到路线：" + recommendAddress.toString(), true);
        }
        return null;
    }

    private static void removeInvalid(List<RecommendAddress> mList, List<USER_ADDRESS_STAT> addressStatList, Now now, float minPercent) {
        if (mList == null) return;
        RecommendAddress ra;
        // Walks backwards so that removing an entry doesn't skip the next one.
        for (int i = mList.size() - 1; i >= 0; i--) {
            ra = mList.get(i);
            // Entries below minPercent are removed. Entries at 80 or above stay without a time
            // check. Entries in between are removed when a matching address statistic says the
            // time is wrong. With minPercent 30: 25 is removed, 50 with a wrong-time statistic is
            // removed, and 85 is kept.
            if (ra.getPercent() < minPercent) {//低于建议百分比预测
                mList.remove(i);
                continue;
            }
            if (ra.getPercent() < 80) {//正常范围内，需消合
                USER_ADDRESS_STAT addressStat = USER_ADDRESS_STAT.findAddressStat(addressStatList, ra.getAddress());
                if (addressStat != null && !addressStat.isTimeRight(now.getNowTime())) {//时间不对，去除
                    mList.remove(i);
                    continue;
                }
            }
        }
    }

}
