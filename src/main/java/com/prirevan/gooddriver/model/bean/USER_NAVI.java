/*
 * Holds one saved navigation destination: its route settings, its auto-navigation schedule and its
 * points, plus route-calculation results that live only in memory. Start, pass and end points
 * share one list and are told apart by type code (1, 2, 3). Static helpers turn seconds, meters,
 * address strings and comma-separated day lists into display text. Reading the strategy rewrites
 * an old stored value and is overridden for the road type. The auto-navigation window is checked
 * by turning HH:mm strings into millis on today's date, with support for windows that cross
 * midnight.
 */
package com.prirevan.gooddriver.model.bean;

import com.prirevan.gooddriver.model.json.setting.vehicle.UVS_NAVI;
import com.prirevan.gooddriver.module.amap.model.NaviRoad;
import com.prirevan.gooddriver.module.amap.model.UserNaviRoad;
import com.prirevan.gooddriver.module.amap.model.UserNaviRouteState;
import com.prirevan.gooddriver.util.StringUtils;
import com.prirevan.gooddriver.util.TimeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 用户导航
 */
public class USER_NAVI extends Bean implements Serializable
{
    private int UN_ID;//主键
    private int U_ID;//外键
    private int UN_TYPE;//导航类型
    public static final int UN_TYPE_HISTORY = -1;//历史记录
    public static final int UN_TYPE_HOME = 1;//家
    public static final int UN_TYPE_COMPANY = 2;//公司
    public static final int UN_TYPE_NORMAL = 3;//普通
    public static final int UN_TYPE_PRE = 4;
    public static final int UN_TYPE_ROAD = 5;
    private String UN_NAME;//目的地
    private int UN_STRATEGY = 0;//导航策略 0:速度优先 1:费用优先 2:距离最短 3:普通路优先 4:躲避拥堵且时间优先 8:躲避拥堵且不走收费路线 12:同8[旧值]
    public static final int UN_STRATEGY_DEFAULT = 0;
    public static final int UN_STRATEGY_SAVE_MONEY = 1;
    public static final int UN_STRATEGY_SHORTEST_DISTANCE = 2;
    public static final int UN_STRATEGY_NO_EXPRESS_WAYS = 3;
    public static final int UN_STRATEGY_AVOID_CONGESTION = 4;
    public static final int UN_STRATEGY_AVOID_CONGESTION_COST = 8;
    /**
     * Legacy form of 8: getUN_STRATEGY rewrites it to 8 on read, and getStrategyTitle gives both
     * the same title.
     */
    private static final int UN_STRATEGY_AVOID_CONGESTION_COST_OLD = 12;

    private int UN_BROADCAST = 1;//语音播报 0:不播报 1:简洁播报 2:详细播报
    public static final int UN_BROADCAST_NULL = 0;
    public static final int UN_BROADCAST_SIMPLE = 1;
    public static final int UN_BROADCAST_DETAIL = 2;
    private boolean UN_TRAFFIC = true;//路况显示
    private boolean UN_AUTO = false;//自动导航
    private String UN_AUTO_START = "06:00";//自动导航-开始时间
    private String UN_AUTO_END = "18:00";//自动导航-结束时间
    /**
     * The default equals the exact "1,2,3,4,5" case that formatRepeatTitle shows as 工作日.
     */
    private String UN_REPEAT = "1,2,3,4,5";//自动导航-周期 1~7
    private int UN_STATUS = 1;//状态
    private int LUN_ID;//最上级节点
    public static final int UN_STATUS_DELETE = 0;
    public static final int UN_STATUS_NORMAL = 1;

    /**
     * Null until set, and points are picked by UNP_TYPE. The setter keeps the caller's list
     * reference, so setData and _clearPoints act on a list that may be shared with other objects.
     */
    private ArrayList<USER_NAVI_POINT> USER_NAVI_POINTs = null;
    /**
     * Read and written as a pair through getLastUpdateTime and setLastUpdateTime.
     */
    private Date UN_ADD_TIME = null;
    private Date UN_UPDATE_TIME = null;

    /**
     * A null argument falls back to a fresh UVS_NAVI, so its defaults apply. Only broadcast,
     * traffic and strategy are copied; the schedule, name and points are left as they are.
     */
    public void setSetting(UVS_NAVI uvsNavi) {
        if (uvsNavi == null) uvsNavi = new UVS_NAVI();
        setUN_BROADCAST(uvsNavi.getBroadcast());
        setUN_TRAFFIC(uvsNavi.isTraffic());
        setUN_STRATEGY(uvsNavi.getStrategy());
    }

    //最后更新时间
    public Date getLastUpdateTime() {
        // An item that was never updated reports its add time. The result is null if neither time
        // has been set.
        if (UN_UPDATE_TIME == null) {
            return UN_ADD_TIME;
        } else {
            return UN_UPDATE_TIME;
        }
    }
    /**
     * The first call fills the add time and every later call fills the update time. For example,
     * calling with T1 and then T2 sets UN_ADD_TIME=T1 and UN_UPDATE_TIME=T2, and getLastUpdateTime
     * then returns T2.
     */
    public void setLastUpdateTime(Date lastUpdateTime) {
        if (UN_ADD_TIME == null) {
            UN_ADD_TIME = lastUpdateTime;
        } else {
            UN_UPDATE_TIME = lastUpdateTime;
        }
    }

    /**
     * Order matters: nextNaviRoad and isFirstNaviRoad use list positions and compare entries by
     * identity, not equals.
     */
    private List<NaviRoad> mCalNaviRoads = null;

    public List<NaviRoad> getCalNaviRoads() {
        return mCalNaviRoads;
    }

    public void setCalNaviRoads(List<NaviRoad> mCalNaviRoads) {
        this.mCalNaviRoads = mCalNaviRoads;
    }

    /**
     * Walks from the end toward the start, remembering the last entry that differs from the
     * argument, so on a match it returns the entry just after it. With [A,B,C]: for B it sees C
     * then matches B and returns C; for C it returns null; for a road not in the list it returns
     * A. It returns null for a null or empty list.
     */
    public NaviRoad nextNaviRoad(NaviRoad naviRoad){
        NaviRoad nNaviRoad = null;
        if (mCalNaviRoads != null) {
            for (int i = mCalNaviRoads.size() - 1; i >= 0; i--) {
                if (mCalNaviRoads.get(i) != naviRoad) {
                    nNaviRoad = mCalNaviRoads.get(i);
                } else {
                    return nNaviRoad;
                }
            }
        }
        return nNaviRoad;
    }

    /**
     * True only when the argument is the same object as element 0; a null road, a null list or an
     * empty list all give false.
     */
    public boolean isFirstNaviRoad(NaviRoad naviRoad){
        if (naviRoad != null) {
            if (mCalNaviRoads != null) {
                if (!mCalNaviRoads.isEmpty()) {
                    if (naviRoad == mCalNaviRoads.get(0)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Copies ids, name, settings, schedule, status, points, plan time, plans and route states;
     * list fields are shared by reference. Add/update times, calculated roads, the calculated
     * strategy, plan distance, time and jam/pass roads are not copied. The strategy copied is the
     * value getUN_STRATEGY returns, so a road-type source gives 4 and a source holding 12 gives 8.
     */
    public void setData(USER_NAVI valueN) {
        setLUN_ID(valueN.getLUN_ID());
        setUN_ID(valueN.getUN_ID());
        setU_ID(valueN.getU_ID());
        setUN_TYPE(valueN.getUN_TYPE());
        setUN_NAME(valueN.getUN_NAME());
        setUN_STRATEGY(valueN.getUN_STRATEGY());
        setUN_BROADCAST(valueN.getUN_BROADCAST());
        setUN_TRAFFIC(valueN.getUN_TRAFFIC());
        setUN_AUTO(valueN.getUN_AUTO());
        setUN_AUTO_START(valueN.getUN_AUTO_START());
        setUN_AUTO_END(valueN.getUN_AUTO_END());
        setUN_REPEAT(valueN.getUN_REPEAT());
        setUN_STATUS(valueN.getUN_STATUS());
        setUSER_NAVI_POINTs(valueN.getUSER_NAVI_POINTs());
        setPlanTime(valueN.getPlanTime());
        setUserNaviPlans(valueN.getUserNaviPlans());
        setNaviRouteStates(valueN.getNaviRouteStates());
    }

    public boolean hasEndPoint() {
        return getEndPoint() != null;
    }

    public boolean hasPassPoint() {
        return getPassPoint() != null;
    }

    /**
     * Type code 2 in UNP_TYPE marks the pass point, 3 the end point and 1 the start point.
     */
    public USER_NAVI_POINT getPassPoint() {
        return _getPoint(2);
    }

    public USER_NAVI_POINT getEndPoint() {
        return _getPoint(3);
    }

    public USER_NAVI_POINT getStartPoint() {
        return _getPoint(1);
    }

    /**
     * Returns the first point with a matching type, so any later duplicates of that type are
     * ignored. Returns null for a null list, an empty list or no match.
     */
    private USER_NAVI_POINT _getPoint(int unpType) {
        if (USER_NAVI_POINTs != null && USER_NAVI_POINTs.size() > 0) {
            for (USER_NAVI_POINT userNaviPoint : USER_NAVI_POINTs) {
                if (userNaviPoint.getUNP_TYPE() == unpType) {
                    return userNaviPoint;
                }
            }
        }
        return null;
    }

    public void clearStartPoints() {
        _clearPoints(1);
    }

    /**
     * Walks backward so that removing an entry does not shift the entries still to be checked.
     */
    private void _clearPoints(int unpType) {
        if (USER_NAVI_POINTs != null && USER_NAVI_POINTs.size() > 0) {
            for (int i = USER_NAVI_POINTs.size() - 1; i >= 0; i--) {
                if (USER_NAVI_POINTs.get(i).getUNP_TYPE() == unpType) {
                    USER_NAVI_POINTs.remove(i);
                }
            }
        }
    }

    /**
     * Cuts when the length is at least len, so a name exactly len long still gets "..." added. For
     * example, "ABCDE" with len 5 gives "ABCDE...". A null name returns null.
     */
    public String getSubName(int len) {
        if (UN_NAME != null && UN_NAME.length() >= len) {
            return UN_NAME.substring(0, len) + "...";
        } else {
            return UN_NAME;
        }
    }

    public String getStrategyTitle() {
        return getStrategyTitle(getUN_STRATEGY());
    }
    public String getBroadcastTitle() {
        return getBroadcastTitle(getUN_BROADCAST());
    }

    private static final String STRATEGY_TITLE_SPEED_FIRST = "速度优先";
    private static final String STRATEGY_TITLE_SAVE_MONEY = "费用优先";
    private static final String STRATEGY_TITLE_SHORTEST_DISTANCE = "距离最短";
    private static final String STRATEGY_TITLE_NO_EXPRESS_WAYS = "普通路优先";
    private static final String STRATEGY_TITLE_AVOID_CONGESTION = "躲避拥堵且时间优先";
    private static final String STRATEGY_TITLE_AVOID_CONGESTION_COST = "躲避拥堵且不走收费路线";

    private static final String BROADCAST_TITLE_NONE = "不播报";
    private static final String BROADCAST_TITLE_SIMPLE = "简洁播报";
    private static final String BROADCAST_TITLE_DETAIL = "详细播报";

    /**
     * Both 8 and the legacy 12 map to the same title, and any other unknown value returns null.
     */
    public static String getStrategyTitle(int s) {
        switch (s) {
            case UN_STRATEGY_DEFAULT:
                return STRATEGY_TITLE_SPEED_FIRST;
            case UN_STRATEGY_SAVE_MONEY:
                return STRATEGY_TITLE_SAVE_MONEY;
            case UN_STRATEGY_SHORTEST_DISTANCE:
                return STRATEGY_TITLE_SHORTEST_DISTANCE;
            case UN_STRATEGY_NO_EXPRESS_WAYS:
                return STRATEGY_TITLE_NO_EXPRESS_WAYS;
            case UN_STRATEGY_AVOID_CONGESTION:
                return STRATEGY_TITLE_AVOID_CONGESTION;
            case UN_STRATEGY_AVOID_CONGESTION_COST:
            case UN_STRATEGY_AVOID_CONGESTION_COST_OLD:
                return STRATEGY_TITLE_AVOID_CONGESTION_COST;
        }
        return null;
    }

    /**
     * Unlike getStrategyTitle, an unknown value falls back to the simple-broadcast title instead
     * of null.
     */
    public static String getBroadcastTitle(int s) {
        switch (s) {
            case UN_BROADCAST_NULL:
                return BROADCAST_TITLE_NONE;
            case UN_BROADCAST_SIMPLE:
                return BROADCAST_TITLE_SIMPLE;
            case UN_BROADCAST_DETAIL:
                return BROADCAST_TITLE_DETAIL;
        }
        return BROADCAST_TITLE_SIMPLE;
    }

    /**
     * Takes seconds and rounds to the nearest minute, with a remainder of 30 or more rounding up,
     * and it can carry into the hour. For example, 3599 gives hour 0, minute 59 and remainder 59,
     * so minute becomes 60, which rolls to 1 hour and 0 minutes, giving "1小时". Anything below 30
     * s, including 0, shows the minimum "1分钟".
     */
    public static String formatTime(int time) {
        int hour = time / 3600;
        int minute = time / 60 - hour * 60;
        int overSecond = time % 60;
        if (overSecond >= 30) {
            minute++;
            if (minute == 60) {
                hour++;
                minute = 0;
            }
        }
        if (hour > 0) {
            if (minute == 0) {
                return hour + "小时";
            } else {
                return hour + "小时" + minute + "分钟";
            }
        } else {
            if (minute == 0) {
                return "1分钟";
            } else {
                return minute + "分钟";
            }
        }
    }

    /**
     * Rounds the same way as formatTime, but uses "分" after hours and treats under a minute
     * differently. Exactly 0 gives "0分钟", 1–29 s gives "小于1分钟" and 30–59 s rounds to "1分钟". For
     * example, 90 gives minute 1 and remainder 30, so the result is "2分钟".
     */
    public static String formatShowTime(int time) {
        int hour = time / 3600;
        int minute = time / 60 - hour * 60;
        int overSecond = time % 60;
        if (overSecond >= 30) {
            minute++;
            if (minute == 60) {
                hour++;
                minute = 0;
            }
        }
        if (hour > 0) {
            if (minute == 0) {
                return hour + "小时";
            } else {
                return hour + "小时" + minute + "分";
            }
        } else {
            if (minute == 0) {
                if (overSecond == 0) {
                    return 0 + "分钟";
                } else {
                    return "小于1分钟";
                }
            } else {
                return minute + "分钟";
            }
        }
    }

    public static String formatDistance(int distance) {
        // Rounds meters to the nearest 10 with integer math. For example, 1234 becomes 1230, and
        // 995 becomes 1000, which moves it into the kilometer branch.
        int distance_t = ((distance + 5) / 10) * 10;

        if (distance_t >= 1000) {
            if (distance_t >= 10000) {
                // At 10 km and above, integer division drops the fraction, so 15670 shows as 15公里.
                return String.format("%1d公里", (distance_t / 1000));
            } else {
                // Between 1000 and 9990 meters the value becomes fractional km, e.g. 1230 gives
                // 1.23f, and StringUtils.format1 decides how it is rendered.
                float f_distance_kmmmmmmmmmm = distance_t / 1000f;
                return StringUtils.format1(f_distance_kmmmmmmmmmm) + "公里";
            }
        } else {
            // Below 1000 the rounded meter value is shown as an integer.
            return String.format("%1d米", distance_t);
        }
    }

    /**
     * Drops everything up to and including the first 省, then the first 市. When a marker is
     * missing, indexOf gives -1, so substring(0) keeps the whole string. 区 and 街道 are stripped
     * only when text follows them, so a string ending in 区 keeps its 区. For example, "A省B市C区D路"
     * becomes "D路".
     */
    public static String formatAddress(String address) {
        if (address == null) return null;
        int index;
        index = address.indexOf("省");
        address = address.substring(index + 1);
        index = address.indexOf("市");
        address = address.substring(index + 1);
        index = address.indexOf("区");
        if (index >= 0 && index < address.length() - 1) address = address.substring(index + 1);
        index = address.indexOf("街道");
        if (index >= 0 && index < address.length() - 2) address = address.substring(index + 2);
        return address;
    }

    /**
     * Cases are checked in order: exactly "1,2,3,4,5", then any 7 entries (only the count is
     * checked), then exactly "6,7", then 1–5 plus one more entry. After that, a trailing "6,7" is
     * shown as 周末 after the listed weekdays, and otherwise every day is listed. For example,
     * "1,3,6,7" gives "周一、三、周末" and "2,4" gives "周二、四". Any exception gives null.
     */
    public static String formatRepeatTitle(String repeat) {
        if (repeat == null) return null;
        try {
            String[] repeats = repeat.split(",");
            // String.split drops trailing empty strings, so an input of only commas, such as ",",
            // yields zero parts.
            if (repeats.length == 0) return null;

            if (repeats.length == 5
                    && repeats[0].equals("1")
                    && repeats[1].equals("2")
                    && repeats[2].equals("3")
                    && repeats[3].equals("4")
                    && repeats[4].equals("5")) {
                return "工作日";
            }

            if (repeats.length == 7) {
                return "每天";
            }

            if (repeats.length == 2
                    && repeats[0].equals("6")
                    && repeats[1].equals("7")) {
                return "周末";
            }

            if (repeats.length == 6
                    && repeats[0].equals("1")
                    && repeats[1].equals("2")
                    && repeats[2].equals("3")
                    && repeats[3].equals("4")
                    && repeats[4].equals("5")) {
                // Any sixth entry other than "6" is shown as 周日.
                if (repeats[5].equals("6")) {
                    return "工作日、周六";
                } else {
                    return "工作日、周日";
                }
            }
            StringBuilder weekdays = null;
            // Entries other than 1–5 before the trailing 6,7 add only a separator and no day name.
            if (repeats.length >= 2
                    && repeats[repeats.length - 1].equals("7")
                    && repeats[repeats.length - 2].equals("6")) {
                int len = repeats.length - 2;
                for (int i = 0; i < len; i++) {
                    if (weekdays == null) {
                        weekdays = new StringBuilder();
                        weekdays.append("周");
                    } else {
                        weekdays.append("、");
                    }
                    if (repeats[i].equals("1")) {
                        weekdays.append("一");
                    } else if (repeats[i].equals("2")) {
                        weekdays.append("二");
                    } else if (repeats[i].equals("3")) {
                        weekdays.append("三");
                    } else if (repeats[i].equals("4")) {
                        weekdays.append("四");
                    } else if (repeats[i].equals("5")) {
                        weekdays.append("五");
                    }
                }
                if (weekdays == null) {
                    return "周末";
                } else {
                    weekdays.append("、").append("周末");
                    return weekdays.toString();
                }
            } else {
                for (int i = 0; i < repeats.length; i++) {
                    if (weekdays == null) {
                        weekdays = new StringBuilder();
                        weekdays.append("周");
                    } else {
                        weekdays.append("、");
                    }
                    if (repeats[i].equals("1")) {
                        weekdays.append("一");
                    } else if (repeats[i].equals("2")) {
                        weekdays.append("二");
                    } else if (repeats[i].equals("3")) {
                        weekdays.append("三");
                    } else if (repeats[i].equals("4")) {
                        weekdays.append("四");
                    } else if (repeats[i].equals("5")) {
                        weekdays.append("五");
                    } else if (repeats[i].equals("6")) {
                        weekdays.append("六");
                    } else if (repeats[i].equals("7")) {
                        weekdays.append("日");
                    }
                }
                return weekdays == null ? null : weekdays.toString();
            }
        } catch (Exception e) {
        }
        return null;
    }

    //将HH:mm换算为今天对应时刻的毫秒数
    private static long getTime(String HH_mm) {
        // If the string does not parse, the current time's hour and minute are used instead.
        Date date = TimeUtils.string2Date(HH_mm, "HH:mm");
        date = date == null ? new Date() : date;
        Calendar calendar_tm = Calendar.getInstance();
        calendar_tm.setTime(date);
        // Takes today's date and sets only the hour and minute, so the seconds and millis stay
        // those of the moment of the call.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, calendar_tm.get(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, calendar_tm.get(Calendar.MINUTE));
        return calendar.getTimeInMillis();
    }

    public long getStartTime() {
        return getTime(getUN_AUTO_START());
    }

    public long getEndTime() {
        return getTime(getUN_AUTO_END());
    }

    /**
     * deepthMillis lets the window open that many millis before the start; the end is inclusive.
     * For an overnight window such as 22:00–06:00, a time of 03:00 is at or before the end, so the
     * start moves back one day to yesterday 22:00. A time of 23:00 moves the end forward to
     * tomorrow 06:00. Start and end are based on today's date, so currentTime is expected to be
     * near now.
     */
    public boolean isCurrentTimeAutoNavi(long currentTime, long deepthMillis) {
        long startTime = getStartTime();
        long endTime = getEndTime();
        //结束时间早于开始时间时视为跨日
        if (endTime < startTime) {
            if (currentTime <= endTime) {
                startTime -= 24 * 3600 * 1000L;
            } else {
                endTime += 24 * 3600 * 1000L;
            }
        }
        if (currentTime < startTime - deepthMillis) {
            return false;
        }
        if (currentTime > endTime) {
            return false;
        }
        return true;
    }

    public String getRepeatTitle() {
        return formatRepeatTitle(UN_REPEAT);
    }

    public String getName() {
        return UN_NAME;
    }

    public int getUN_ID() {
        return UN_ID;
    }

    public void setUN_ID(int UN_ID) {
        this.UN_ID = UN_ID;
    }

    public int getU_ID() {
        return U_ID;
    }

    public void setU_ID(int u_ID) {
        this.U_ID = u_ID;
    }

    public int getUN_TYPE() {
        return UN_TYPE;
    }

    public void setUN_TYPE(int UN_TYPE) {
        this.UN_TYPE = UN_TYPE;
    }

    public String getUN_NAME() {
        return UN_NAME;
    }

    public void setUN_NAME(String UN_NAME) {
        this.UN_NAME = UN_NAME;
    }

    /**
     * For the road type this returns 4 without reading the field. Otherwise a stored legacy 12 is
     * written back as 8 before it is returned, so this getter can change state.
     */
    public int getUN_STRATEGY() {
        if (getUN_TYPE() == UN_TYPE_ROAD) {
            return UN_STRATEGY_AVOID_CONGESTION;//UN_TYPE_ROAD固定为躲避拥堵且时间优先
        }
        if (UN_STRATEGY == UN_STRATEGY_AVOID_CONGESTION_COST_OLD) {
            UN_STRATEGY = UN_STRATEGY_AVOID_CONGESTION_COST;
        }
        return UN_STRATEGY;
    }

    public void setUN_STRATEGY(int UN_STRATEGY) {
        this.UN_STRATEGY = UN_STRATEGY;
    }

    /**
     * A negative value, the default -1, means no calculated strategy is set, and getCalStragegy
     * then falls back to getUN_STRATEGY.
     */
    private int mCalStragegy = -1;

    public void setCalStragegy(int calStragegy) {
        this.mCalStragegy = calStragegy;
    }

    public int getCalStragegy() {
        return this.mCalStragegy < 0 ? getUN_STRATEGY() : this.mCalStragegy;
    }

    public boolean getUN_TRAFFIC() {
        return UN_TRAFFIC;
    }

    public void setUN_TRAFFIC(boolean UN_TRAFFIC) {
        this.UN_TRAFFIC = UN_TRAFFIC;
    }

    public int getUN_BROADCAST() {
        return UN_BROADCAST;
    }

    public void setUN_BROADCAST(int UN_BROADCAST) {
        this.UN_BROADCAST = UN_BROADCAST;
    }

    public boolean getUN_AUTO() {
        return UN_AUTO;
    }

    public void setUN_AUTO(boolean UN_AUTO) {
        this.UN_AUTO = UN_AUTO;
    }

    public String getUN_AUTO_START() {
        return UN_AUTO_START;
    }

    public void setUN_AUTO_START(String UN_AUTO_START) {
        this.UN_AUTO_START = UN_AUTO_START;
    }

    public String getUN_AUTO_END() {
        return UN_AUTO_END;
    }

    public void setUN_AUTO_END(String UN_AUTO_END) {
        this.UN_AUTO_END = UN_AUTO_END;
    }

    public String getUN_REPEAT() {
        return UN_REPEAT;
    }

    public void setUN_REPEAT(String UN_REPEAT) {
        this.UN_REPEAT = UN_REPEAT;
    }

    public ArrayList<USER_NAVI_POINT> getUSER_NAVI_POINTs() {
        return USER_NAVI_POINTs;
    }

    public void setUSER_NAVI_POINTs(ArrayList<USER_NAVI_POINT> USER_NAVI_POINTs) {
        this.USER_NAVI_POINTs = USER_NAVI_POINTs;
    }

    public int getUN_STATUS() {
        return UN_STATUS;
    }

    public void setUN_STATUS(int UN_STATUS) {
        this.UN_STATUS = UN_STATUS;
    }

    private ArrayList<USER_NAVI_PLAN> mUserNaviPlans = null;

    public ArrayList<USER_NAVI_PLAN> getUserNaviPlans() {
        return mUserNaviPlans;
    }

    public void setUserNaviPlans(ArrayList<USER_NAVI_PLAN> userNaviPlans) {
        this.mUserNaviPlans = userNaviPlans;
    }

    private int mPlanTime = 0;
    private int mPlanDistance = 0;

    public int getPlanTime() {
        return mPlanTime;
    }

    public void setPlanTime(int planTime) {
        this.mPlanTime = planTime;
    }

    public int getPlanDistance() {
        return mPlanDistance;
    }

    public void setPlanDistance(int planDistance) {
        this.mPlanDistance = planDistance;
    }

    private List<UserNaviRouteState> mNaviRouteStates = null;

    public List<UserNaviRouteState> getNaviRouteStates() {
        return mNaviRouteStates;
    }

    public void setNaviRouteStates(List<UserNaviRouteState> naviRouteStates) {
        this.mNaviRouteStates = naviRouteStates;
    }

    public int getLUN_ID() {
        return LUN_ID;
    }

    public void setLUN_ID(int LUN_ID) {
        this.LUN_ID = LUN_ID;
    }

    private long time = 0;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    private List<UserNaviRoad> mJamRoads = null;

    public List<UserNaviRoad> getJamRoads() {
        return mJamRoads;
    }

    /**
     * Builds a new list and leaves out roads with state 2; a null input clears the list. The
     * result is read back through getJamRoads.
     */
    public void setCongestionRoads(List<UserNaviRoad> congestionRoads) {
        if (congestionRoads == null) {
            this.mJamRoads = null;
        } else {
            this.mJamRoads = new ArrayList<>();
            for (UserNaviRoad userNaviRoad : congestionRoads) {
                if (userNaviRoad.getState() != 2) {//不保留状态为2的路段
                    this.mJamRoads.add(userNaviRoad);
                }
            }
        }
    }

    private List<UserNaviRoad> mPassRoads = null;

    public List<UserNaviRoad> getPassRoads() {
        return mPassRoads;
    }

    /**
     * Stores the caller's list as is, with no filtering, unlike setCongestionRoads.
     */
    public void setPassRoads(List<UserNaviRoad> passRoads) {
        this.mPassRoads = passRoads;
    }

    public Date getUN_ADD_TIME() {
        return UN_ADD_TIME;
    }

    public void setUN_ADD_TIME(Date UN_ADD_TIME) {
        this.UN_ADD_TIME = UN_ADD_TIME;
    }

    public Date getUN_UPDATE_TIME() {
        return UN_UPDATE_TIME;
    }

    public void setUN_UPDATE_TIME(Date UN_UPDATE_TIME) {
        this.UN_UPDATE_TIME = UN_UPDATE_TIME;
    }
}
