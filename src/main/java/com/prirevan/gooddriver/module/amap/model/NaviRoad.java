/*
 * Holds one navigation or route request and the result of calculating it with the AMap navigation
 * SDK. fromUserNavi builds it from a stored USER_NAVI record, toUserNavi converts it back, and
 * simpleCopy clones the request fields under another strategy. After a calculation, onCalSucceed
 * reads the path held by the AMapNavi singleton and fills time, length, congestion roads, pass
 * roads and copied guide and traffic lists, which the name and congestion getters then read. The
 * traffic, current-line and extra-line booleans share one bit mask, and start, way and end points
 * live in one list told apart by point type codes 1, 2 and 3.
 */
package com.prirevan.gooddriver.module.amap.model;

import android.content.Context;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviGuide;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.NaviLatLng;
import com.prirevan.gooddriver.model.bean.USER_NAVI;
import com.prirevan.gooddriver.model.bean.USER_NAVI_POINT;

import java.util.ArrayList;
import java.util.List;

public class NaviRoad {
    /**
     * Each flag occupies its own bit of mFlags (0x1, 0x100, 0x200 share no bits), so setFlags can
     * switch one on or off without disturbing the others.
     */
    private static final int FLAG_UN_TRAFFIC = 0x1; // 路况
    private static final int FLAG_NAVI_LINE = 0x100; // 标记当前navi_line
    private static final int FLAG_EXTRA_LINE = 0x200; // bd备选线路

    /**
     * RefreshCache counts web route results that land within 100 m of the SDK length, and only
     * after this many agree in a row does it replace its remaining distance and time with the web
     * values; any disagreement restarts the count.
     */
    public static final int RETRY_COUNT_WHILE_LENGTH_BIGGER = 5; // 当返回的线路长度连续多次变大时，使用web长度代替SDK算路

    /**
     * 类型：导航
     */
    public static final int TYPE_NAVI = 1;
    /**
     * 类型：路线
     */
    public static final int TYPE_ROAD = 2;
    /**
     * 类型：无目的地
     */
    public static final int TYPE_AIMLESS_ROAD = 3;

    /**
     * Returns null for a null record. Any UN_TYPE other than the road type becomes TYPE_NAVI, so
     * TYPE_AIMLESS_ROAD is never produced here. When the record has no point list, mNaviPoints
     * stays null and the point getters return null rather than an empty list.
     */
    public static NaviRoad fromUserNavi(USER_NAVI userNavi) {
        if (userNavi == null) return null;
        //
        NaviRoad road = new NaviRoad();
        //
        road.setEndAddress(userNavi.getName());
        road.setStrategy(userNavi.getCalStragegy());
        //
        if (userNavi.getUN_TYPE() != USER_NAVI.UN_TYPE_ROAD) road.setType(TYPE_NAVI);
        else road.setType(TYPE_ROAD);
        //
        road.setTraffic(userNavi.getUN_TRAFFIC());
        road.setBroadcastType(userNavi.getUN_BROADCAST());
        //
        if (userNavi.getUSER_NAVI_POINTs() != null) {
            List<NaviPoint> naviPoints = new ArrayList<>();
            for (USER_NAVI_POINT userNaviPoint : userNavi.getUSER_NAVI_POINTs())
                naviPoints.add(NaviPoint.fromUserNaviPoint(userNaviPoint));
            road.setNaviPoints(naviPoints);
        }
        return road;
    }

    /**
     * Holds one of the TYPE_ constants; the default 0 matches none of them, so every isType check
     * is false until setType is called.
     */
    private int mType;
    //
    private String mEndAddress;
    //
    private int mStrategy;
    private int mBroadcastType;
    //
    private List<NaviPoint> mNaviPoints = null;

    /**
     * 设置路况
     */
    public void setTraffic(boolean traffic) {
        setFlags(traffic, FLAG_UN_TRAFFIC);
    }

    public boolean isTraffic() {
        return containFlags(FLAG_UN_TRAFFIC);
    }

    /**
     * 标记为当前导航线路
     */
    public void markNaviLine(boolean isNaviLine) {
        setFlags(isNaviLine, FLAG_NAVI_LINE);
    }

    public boolean isNaviLine() {
        return containFlags(FLAG_NAVI_LINE);
    }

    /**
     * 标记线路为bd支持的额外备选线路
     */
    public void markExtraLine(boolean isExtraLine) {
        setFlags(isExtraLine, FLAG_EXTRA_LINE);
    }

    /**
     * 是否为bd额外备选线路
     */
    public boolean isExtraLine() {
        return containFlags(FLAG_EXTRA_LINE);
    }

    //
    private NaviPoint mTagPoint = null;

    /**
     * 设置该路线的备注
     */
    public void setTagNaviPoint(NaviPoint tagPoint) {
        mTagPoint = tagPoint;
    }

    /**
     * 获取该路线的备注
     */
    public NaviPoint getTagNaviPoint() {
        return mTagPoint;
    }

    /**
     * Builds a new NaviLatLng from the tag point on every call, or returns null when no tag point
     * is set.
     */
    public NaviLatLng getTagLatLng() {
        if (mTagPoint != null)
            return new NaviLatLng(mTagPoint.getLat(), mTagPoint.getLng());
        return null;
    }

    public boolean isTypeRoad() {
        return getType() == TYPE_ROAD;
    }

    public boolean isTypeNavi() {
        return getType() == TYPE_NAVI;
    }

    public boolean isTypeAimless() {
        return getType() == TYPE_AIMLESS_ROAD;
    }

    /**
     * Removal acts on the list stored by setNaviPoints itself, so a road made by simpleCopy, which
     * shares that list, loses the same points.
     */
    public void clearStartPoints() {
        _clearPoints(1);
    }

    public void clearWayPoints() {
        _clearPoints(2);
    }

    public void clearEndPoints() {
        _clearPoints(3);
    }

    /**
     * Walks from the last index down so that remove(pos) only shifts elements already checked;
     * walking forward would skip the element that follows each removed one. A null or empty list
     * is left untouched.
     */
    private void _clearPoints(final int pointType) {
        if (mNaviPoints != null && mNaviPoints.size() > 0) {
            for (int pos = (mNaviPoints.size() - 1); pos >= 0; pos--) {
                if (mNaviPoints.get(pos).getType() == pointType)
                    mNaviPoints.remove(pos);
            }
        }
    }

    /**
     * Returns the first end point in list order, whereas getLastStartPoint below returns the last
     * start point; isNearStart and isNearEnd rely on exactly these two choices.
     */
    public NaviPoint getEndPoint() {
        if (mNaviPoints != null)
            for (NaviPoint point : mNaviPoints)
                if (point.isEndPoint()) return point;
        return null;
    }

    public NaviPoint getStartPoint() {
        if (mNaviPoints != null) {
            for (NaviPoint point : mNaviPoints)
                if (point.isStartPoint()) return point;
        }
        return null;
    }

    public NaviPoint getLastStartPoint() {
        NaviPoint lastStartPoint = null;
        if (mNaviPoints != null) {
            for (NaviPoint point : mNaviPoints)
                if (point.isStartPoint()) lastStartPoint = point;
        }
        return lastStartPoint;
    }

    public List<NaviPoint> getStartPoints() {
        return _getPoints(1);
    }

    public List<NaviPoint> getWayPoints() {
        return _getPoints(2);
    }

    public List<NaviPoint> getEndPoints() {
        return _getPoints(3);
    }

    /**
     * Distinguishes a null point list (returns null) from a list with no matching points (returns
     * a new empty list). toString treats both cases the same, because an empty group appends
     * nothing.
     */
    private List<NaviPoint> _getPoints(final int pointType) {
        if (mNaviPoints != null) {
            List<NaviPoint> points = new ArrayList<>();
            for (NaviPoint point : mNaviPoints)
                if (point.getType() == pointType) points.add(point);
            return points;
        }
        return null;
    }

    public boolean isNearStart(double lat, double lng) {
        NaviPoint startPoint = getLastStartPoint();
        return startPoint != null && startPoint.isNear300(lat, lng);
    }

    public boolean isNearEnd(double lat, double lng) {
        NaviPoint endPoint = getEndPoint();
        return endPoint != null && endPoint.isNear300(lat, lng);
    }

    /**
     * 获取线路类型
     */
    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    /**
     * 获取目的地地址
     */
    public String getEndAddress() {
        return mEndAddress;
    }

    /**
     * 获取推荐线路路名
     */
    public String getRoadName() {
        // A tag point's name takes precedence; without one, the longest pass road from the last
        // onCalSucceed is used, and the result is null when neither exists.
        String name = getDiffRoadName();
        return name != null ? name : getMaxLengthPassRoadName();
    }

    /**
     * 获取经过路名
     */
    public String getPassRoadName() {
        // Without a tag point, joins at most the first two pass road names with a full-width
        // comma, for example "A，B"; any third road onward is ignored, and the result stays null
        // when there are no pass roads.
        String name = getDiffRoadName();
        if (name == null) {
            List<UserNaviRoad> passRoads = getPassRoads();
            if (passRoads != null && !passRoads.isEmpty()) {
                name = passRoads.get(0).getName();
                if (passRoads.size() >= 2)
                    name += "，" + passRoads.get(1).getName();
            }
        }
        return name;
    }

    private String getDiffRoadName() {
        return mTagPoint != null ? mTagPoint.getName() : null;
    }

    /**
     * Uses a strict comparison, so among roads of equal length the earliest in the list wins. An
     * empty list leaves maxLengthRoad null, and null is returned.
     */
    @SuppressWarnings("ConstantConditions")
    private String getMaxLengthPassRoadName() {
        if (mPassRoads != null) {
            UserNaviRoad maxLengthRoad = null;
            for (UserNaviRoad naviRoad : mPassRoads)
                if (maxLengthRoad == null || naviRoad.getLength() > maxLengthRoad.getLength())
                    maxLengthRoad = naviRoad;
            if (maxLengthRoad != null)
                return maxLengthRoad.getName();
        }
        return null;
    }

    public void setEndAddress(String endAddress) {
        mEndAddress = endAddress;
    }

    /**
     * 线路计算策略
     */
    public int getStrategy() {
        return mStrategy;
    }

    public void setStrategy(int strategy) {
        mStrategy = strategy;
    }

    public int getBroadcastType() {
        return mBroadcastType;
    }

    public void setBroadcastType(int broadcastType) {
        mBroadcastType = broadcastType;
    }

    /**
     * 获取线路途径点
     */
    public List<NaviPoint> getNaviPoints() {
        return mNaviPoints;
    }

    public void setNaviPoints(List<NaviPoint> naviPoints) {
        mNaviPoints = naviPoints;
    }

    /**
     * The value -1 means no calculation has filled it yet. Because -1 is below both 120 and 300,
     * an uncalculated road counts as too short for all three time checks below.
     */
    private int time = -1;

    /**
     * 获取时间(秒)
     */
    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public boolean isTooShort4Show() {
        return getTime() < 300; // 小于5分钟
    }

    public boolean isTimeTooShort2() {
        return getTime() < 120; // 小于2分钟
    }

    public boolean isTimeTooShort5() {
        return getTime() < 300; // 小于5分钟
    }

    private int length = -1;

    /**
     * Allows 100 m of slack. Given 5000, this returns true only for a length of 5101 or more, and
     * the uncalculated -1 is never bigger than a non-negative argument.
     */
    public boolean isLengthBiggerThan(int _length) {
        return length > (_length + 100); // 路线长度比当前越来越大
    }

    /**
     * 获取长度(米)
     */
    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    private int mFlags = 0;

    private void addFlags(int flags) {
        mFlags |= flags;
    }

    private void clearFlags(int flags) {
        mFlags &= (~flags);
    }

    /**
     * True only when every bit of the argument is set, not merely one of them.
     */
    private boolean containFlags(int flags) {
        return (mFlags & flags) == flags;
    }

    private void setFlags(boolean bool, int flags) {
        if (bool) addFlags(flags);
        else clearFlags(flags);
    }

    /**
     * Congestion roads are kept unfiltered. Each getter filters them on read through
     * UserNaviRoad.getCongestionRoads, passing 0, 6000 or 3000 depending on the caller.
     */
    private List<UserNaviRoad> mStateRoads = null;
    private List<UserNaviRoad> mPassRoads = null;

    //
    private AMapNaviPath mPath;
    private List<AMapTrafficStatus> mTrafficStatusList;
    private List<AMapNaviGuide> mNaviGuideList;

    /**
     * Reads whatever path the AMapNavi singleton currently holds, so it belongs right after a
     * successful calculation. When that path is null, every field keeps its earlier value. The
     * guide and traffic lists are copied into new ArrayLists, so later changes to the SDK's lists
     * do not alter this road's lists; the elements themselves are shared.
     */
    public void onCalSucceed(Context context) {
        AMapNavi aMapNavi = AMapNavi.getInstance(context);
        AMapNaviPath path = aMapNavi.getNaviPath();
        if (path != null) {
            setAMapNaviPath(path); // 保存
            setTime(path.getAllTime()); // 时间
            setLength(path.getAllLength()); // 长度
            //
            List<AMapTrafficStatus> tmpAMapTrafficStatus_list = path.getTrafficStatuses();
            List<AMapNaviGuide> tmpAMapNaviGuide_list = aMapNavi.getNaviGuideList();
            // 拥堵
            setCongestionRoads(UserNaviRoad.getCongestionRoads(tmpAMapNaviGuide_list, tmpAMapTrafficStatus_list));
            // 经过路名
            setPassRoads(UserNaviRoad.getPassRoads(tmpAMapNaviGuide_list));
            // 导航子项
            setNaviGuideList(copyNaviGuideList(tmpAMapNaviGuide_list));
            // 路况扩展
            setTrafficStatusList(copyTrafficStatusList(tmpAMapTrafficStatus_list));
        }
    }

    /**
     * {@link #copyTrafficStatusList(List)}
     */
    public List<AMapTrafficStatus> getTrafficStatusList() {
        return mTrafficStatusList;
    }

    public void setTrafficStatusList(List<AMapTrafficStatus> aMapTrafficStatusList) {
        this.mTrafficStatusList = aMapTrafficStatusList;
    }

    /**
     * {@link #copyNaviGuideList(List)}
     */
    public List<AMapNaviGuide> getNaviGuideList() {
        return mNaviGuideList;
    }

    public void setNaviGuideList(List<AMapNaviGuide> aMapNaviGuideList) {
        this.mNaviGuideList = aMapNaviGuideList;
    }

    public AMapNaviPath getAMapNaviPath() {
        return mPath;
    }

    public void setAMapNaviPath(AMapNaviPath path) {
        mPath = path;
    }

    /**
     * {@link #setPassRoads(List)}
     */
    public List<UserNaviRoad> getPassRoads() {
        return mPassRoads;
    }

    public void setPassRoads(List<UserNaviRoad> passRoads) {
        mPassRoads = passRoads;
    }

    /**
     * {@link #setCongestionRoads(List)}
     */
    public List<UserNaviRoad> getCongestionRoads() {
        return UserNaviRoad.getCongestionRoads(mStateRoads, 0);
    }

    public List<UserNaviRoad> getCongestionRoads4Road() {
        return UserNaviRoad.getCongestionRoads(mStateRoads, 6000);
    }

    public List<UserNaviRoad> getCongestionRoads4Aimless() {
        return UserNaviRoad.getCongestionRoads(mStateRoads, 3000);
    }

    public void setCongestionRoads(List<UserNaviRoad> congestionRoads) {
        mStateRoads = congestionRoads;
    }


    /**
     * A null input stays null. Otherwise it returns a new list holding the same element
     * references; copyNaviGuideList below works the same way.
     */
    public static List<AMapTrafficStatus> copyTrafficStatusList(List<AMapTrafficStatus> aMapTrafficStatuses) {
        if (aMapTrafficStatuses == null) return null;
        List<AMapTrafficStatus> aMapTrafficStatusList = new ArrayList<>();
        aMapTrafficStatusList.addAll(aMapTrafficStatuses);
        return aMapTrafficStatusList;
    }

    public static List<AMapNaviGuide> copyNaviGuideList(List<AMapNaviGuide> aMapNaviGuides) {
        if (aMapNaviGuides == null) return null;
        List<AMapNaviGuide> aMapNaviGuideList = new ArrayList<>();
        aMapNaviGuideList.addAll(aMapNaviGuides);
        return aMapNaviGuideList;
    }

    /**
     * Only TYPE_NAVI and TYPE_ROAD set UN_TYPE; any other type leaves it at the value a new
     * USER_NAVI has. The tag point, time, length, path and the current-line and extra-line flags
     * are not written out.
     */
    public USER_NAVI toUserNavi() {
        USER_NAVI navi = new USER_NAVI();
        switch (getType()) {
            case TYPE_NAVI:
                navi.setUN_TYPE(USER_NAVI.UN_TYPE_NORMAL);
                break;
            case TYPE_ROAD:
                navi.setUN_TYPE(USER_NAVI.UN_TYPE_ROAD);
                break;
        }
        navi.setUN_NAME(getEndAddress());
        navi.setCalStragegy(getStrategy());
        navi.setUN_TRAFFIC(isTraffic());
        navi.setUN_BROADCAST(getBroadcastType());
        //
        if (mNaviPoints != null) {
            ArrayList<USER_NAVI_POINT> naviPoints = new ArrayList<>();
            for (NaviPoint point : mNaviPoints)
                naviPoints.add(point.toUserNaviPoint());
            navi.setUSER_NAVI_POINTs(naviPoints);
        }
        return navi;
    }

    /**
     * Carries over only the strategy argument, the type, the end address and the point list
     * reference, so both roads share one mutable list. The traffic flag, broadcast type, tag point
     * and calculation results start fresh.
     */
    public NaviRoad simpleCopy(int strategy) {
        NaviRoad road = new NaviRoad();
        road.setStrategy(strategy);
        road.setType(getType());
        road.setEndAddress(getEndAddress());
        road.setNaviPoints(getNaviPoints());
        return road;
    }

    /**
     * Produces text like "起点：a;b；途经点：c；终点：d": a half-width ";" separates points within a group and
     * a full-width "；" separates groups. Groups with no points are skipped, and when no group has
     * points the default Object string is returned.
     */
    @Override
    public String toString() {
        StringBuilder sb = null;
        //
        List<NaviPoint> startPoints = getStartPoints();
        if (startPoints != null) {
            StringBuilder temp_sb = null;
            for (NaviPoint point : startPoints) {
                if (temp_sb == null) {
                    temp_sb = new StringBuilder();
                    temp_sb.append("起点：");
                } else temp_sb.append(";");
                temp_sb.append(point.toAmap().toLngLat());
            }
            sb = temp_sb;
        }
        //
        List<NaviPoint> wayPoints = getWayPoints();
        if (wayPoints != null) {
            StringBuilder temp_sb = null;
            for (NaviPoint point : wayPoints) {
                if (temp_sb == null) {
                    temp_sb = new StringBuilder();
                    temp_sb.append("途经点：");
                } else temp_sb.append(";");
                temp_sb.append(point.toAmap().toLngLat());
            }
            if (temp_sb != null) {
                if (sb == null) sb = temp_sb;
                else sb.append("；").append(temp_sb);
            }
        }
        //
        List<NaviPoint> endPoints = getEndPoints();
        if (endPoints != null) {
            StringBuilder temp_sb = null;
            for (NaviPoint point : endPoints) {
                if (temp_sb == null) {
                    temp_sb = new StringBuilder();
                    temp_sb.append("终点：");
                } else temp_sb.append(";");
                temp_sb.append(point.toAmap().toLngLat());
            }
            if (temp_sb != null) {
                if (sb == null) sb = temp_sb;
                else sb.append("；").append(temp_sb);
            }
        }
        //
        return sb == null ? super.toString() : sb.toString();
    }
}
