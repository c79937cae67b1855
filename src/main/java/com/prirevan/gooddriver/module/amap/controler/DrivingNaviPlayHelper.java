/*
 * Builds the Chinese voice-broadcast sentences for a navigation route from a NaviRoad: total time,
 * optional destination and pass-through road, congested segments, and an arrival clock time. Every
 * builder that takes a NaviRoad returns null for a null route. It also returns null, after logging
 * through writeLog4Short, when the route reports its time as too short, except where a hasTime5
 * flag is passed as false. Each congested segment is rendered by getMergeRoadMessage followed by a
 * full-width comma. The arrival time always comes from getArriveTime, which adds the route time in
 * seconds to the current clock. Two comparison methods let callers skip repeating a switch or yaw
 * broadcast whose road names have not changed.
 */
package com.prirevan.gooddriver.module.amap.controler;

import com.prirevan.gooddriver.model.bean.USER_NAVI;
import com.prirevan.gooddriver.module.amap.model.NaviRoad;
import com.prirevan.gooddriver.module.amap.model.UserNaviRoad;
import com.prirevan.gooddriver.module.amap.navi.RecommendLog;
import com.prirevan.gooddriver.tool.TimeHelper;

import java.util.Iterator;
import java.util.List;

/**
 * 导航播报助手
 */
public class DrivingNaviPlayHelper {
    /**
     * Spoken prefix for non-test broadcasts; test mode puts a different prefix literal in its
     * place.
     */
    private final static String GOODDRIVER_ROAD_SHORT = "小优提醒:";

    /**
     * 获取推荐提醒 路程播报
     * 即合成如下播报内容:
     * 小优提醒:【前往xxx，】要xx小时xx分钟，其中、xxx，xxx，预计xx：xx到达。
     *
     * @param hasTime5 为true时算路时间小于5分钟不播报
     */
    public static String getRecommendMessage(NaviRoad naviRoad, boolean isTest, boolean hasTime5) {
        if (naviRoad == null) return null;
        if (hasTime5 && naviRoad.isTimeTooShort5()) {
            writeLog4Short("getRecommendMessage");
            return null;
        }
        // Built by repeated concatenation, and a null end address or congestion list simply drops
        // that clause. Example: with no end address and an empty congestion list the result is
        // 小优提醒:要<time>，路况整体畅通，预计<clock>到达。
        String string = "";
        if (isTest) string += "小优路况提醒:";
        else string += GOODDRIVER_ROAD_SHORT;
        if (naviRoad.getEndAddress() != null) string += "前往" + naviRoad.getEndAddress() + "，";
        string += "要" + USER_NAVI.formatTime(naviRoad.getTime()) + "，";
        List<UserNaviRoad> userNaviRoads = naviRoad.getCongestionRoads();
        // A null list adds no congestion clause at all, while an empty list is spoken as the whole
        // route flowing freely.
        if (userNaviRoads != null) {
            if (userNaviRoads.isEmpty()) string += "路况整体畅通，";
            else {
                string += "其中、";
                for (UserNaviRoad userNaviRoad : userNaviRoads) {
                    string += userNaviRoad.getMergeRoadMessage() + "，";
                }
            }
        }
        string += "预计" + getArriveTime(naviRoad.getTime()) + "到达。";
        return string;
    }

    /**
     * 获取路况播报(与推荐播报基本相似，多了途经道路)
     * 小优提醒:【前往xxx，】【途经xxx，】要xx小时xx分钟，其中、xxx，xxx，预计xx：xx到达。
     *
     * @param hasTime5 为true时算路时间小于5分钟不播报
     */
    public static String getRoadMessage(NaviRoad naviRoad, boolean isTest, boolean hasTime5) {
        if (naviRoad == null) return null;
        if (hasTime5 && naviRoad.isTimeTooShort5()) {
            writeLog4Short("getRoadMessage");
            return null;
        }
        String string = "";
        if (isTest) string += "小优路况提醒:";
        else string += GOODDRIVER_ROAD_SHORT;
        if (naviRoad.getEndAddress() != null) string += "前往" + naviRoad.getEndAddress() + "，";
        // The only difference from getRecommendMessage is here: a non-null pass road name adds a
        // 途经 clause after the destination.
        String passRoadName = naviRoad.getPassRoadName();
        if (passRoadName != null) string += "途经" + passRoadName + "，";
        string += "要" + USER_NAVI.formatTime(naviRoad.getTime()) + "，";
        List<UserNaviRoad> userNaviRoads = naviRoad.getCongestionRoads();
        if (userNaviRoads != null) {
            if (userNaviRoads.isEmpty()) string += "路况整体畅通，";
            else {
                string += "其中、";
                for (UserNaviRoad userNaviRoad : userNaviRoads) {
                    string += userNaviRoad.getMergeRoadMessage() + "，";
                }
            }
        }
        string += "预计" + getArriveTime(naviRoad.getTime()) + "到达。";
        return string;
    }

    /**
     * 获取换路播报
     * 【xxx，xxx，】预计xx：xx到达。
     */
    public static String getSwitchLineMessage(NaviRoad naviRoad) {
        if (naviRoad == null) return null;
        if (naviRoad.isTimeTooShort5()) {
            writeLog4Short("getSwitchLineMessage");
            return null;
        }
        // Stays null when the congestion list is null, so the broadcast is then just the arrival
        // sentence. Unlike the other builders, there is no prefix and no 其中、 before the congested
        // segments.
        String string = null;
        List<UserNaviRoad> userNaviRoads = naviRoad.getCongestionRoads();
        if (userNaviRoads != null) {
            string = "";
            if (userNaviRoads.isEmpty()) string += "路况整体畅通，";
            else {
                for (UserNaviRoad userNaviRoad : userNaviRoads) {
                    string += userNaviRoad.getMergeRoadMessage() + "，";
                }
            }
        }
        return (string == null ? "" : string) + "预计" + getArriveTime(naviRoad.getTime()) + "到达。";
    }

    /**
     * 判定换路播报是否相同 (比较拥堵道路名称)
     */
    public static boolean isSameSwitchRoad(NaviRoad lastNaviRoad, NaviRoad nowNaviRoad) {
        if (lastNaviRoad == null) return false;
        // The list read from nowNaviRoad is held as lastUserNaviRoads, and the one from
        // lastNaviRoad as nowUserNaviRoads. Both null counts as the same, and exactly one null
        // counts as different.
        List<UserNaviRoad> lastUserNaviRoads = nowNaviRoad.getCongestionRoads();
        List<UserNaviRoad> nowUserNaviRoads = lastNaviRoad.getCongestionRoads();
        if (lastUserNaviRoads == null) return nowUserNaviRoads == null;
        if (nowUserNaviRoads == null || lastUserNaviRoads.size() != nowUserNaviRoads.size()) {
            return false;
        }
        // Names are compared index by index, so the same roads in another order count as
        // different. A null name on the nowNaviRoad side also fails the match, while two empty
        // lists are equal.
        for (int i = 0; i < lastUserNaviRoads.size(); i++) {
            String lastName = lastUserNaviRoads.get(i).getName();
            if (lastName == null || !lastName.equals(nowUserNaviRoads.get(i).getName())) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取顺路播报
     * 【途经xxx，】【路况，】预计xx：xx到达。
     */
    public static String getYawMessage(NaviRoad naviRoad) {
        if (naviRoad == null) return null;
        if (naviRoad.isTimeTooShort5()) {
            writeLog4Short("getYawMessage");
            return null;
        }
        // Stays null only when both the pass road name and the congestion list are null, leaving
        // just the arrival sentence.
        String string = null;
        String passRoadName = naviRoad.getPassRoadName();
        if (passRoadName != null) string = "途经" + passRoadName + "，";

        List<UserNaviRoad> userNaviRoads = naviRoad.getCongestionRoads();
        if (userNaviRoads != null) {
            if (string == null) string = "";
            if (userNaviRoads.isEmpty()) string += "路况整体畅通，";
            else {
                string += "其中、";
                for (UserNaviRoad userNaviRoad : userNaviRoads) {
                    string += userNaviRoad.getMergeRoadMessage() + "，";
                }
            }
        }
        return (string == null ? "" : string) + "预计" + getArriveTime(naviRoad.getTime()) + "到达。";
    }

    /**
     * 判定顺路播报是否相同 (比较途经道路及拥堵道路名称)
     */
    public static boolean isSameYawRoad(NaviRoad lastNaviRoad, NaviRoad nowNaviRoad) {
        if (lastNaviRoad == null) return false;
        // The pass road name of nowNaviRoad must be non-null and equal to lastNaviRoad's before
        // the congestion lists are compared the same way as in isSameSwitchRoad.
        String lastPassRoadName = nowNaviRoad.getPassRoadName();
        if (lastPassRoadName == null || !lastPassRoadName.equals(lastNaviRoad.getPassRoadName())) {
            return false;
        }
        List<UserNaviRoad> lastUserNaviRoads = nowNaviRoad.getCongestionRoads();
        List<UserNaviRoad> nowUserNaviRoads = lastNaviRoad.getCongestionRoads();
        if (lastUserNaviRoads == null) return nowUserNaviRoads == null;
        if (nowUserNaviRoads == null || lastUserNaviRoads.size() != nowUserNaviRoads.size()) {
            return false;
        }
        for (int i = 0; i < lastUserNaviRoads.size(); i++) {
            String lastName = lastUserNaviRoads.get(i).getName();
            if (lastName == null || !lastName.equals(nowUserNaviRoads.get(i).getName())) {
                return false;
            }
        }
        return true;
    }

    /**
     * 重新推荐播报
     * 【当前路况畅通，或前方、xxx，】预计xx：xx到达。
     */
    public static String getRecommendRefreshMessage(NaviRoad naviRoad) {
        if (naviRoad == null) return null;
        if (naviRoad.isTimeTooShort5()) {
            writeLog4Short("getRecommendRefreshMessage");
            return null;
        }
        String string = null;
        // Reads getCongestionRoads4Road rather than getCongestionRoads, and words the clauses as
        // 当前路况畅通 or 前方、 instead of the whole-route wording.
        List<UserNaviRoad> userNaviRoads = naviRoad.getCongestionRoads4Road();
        if (userNaviRoads != null) {
            if (userNaviRoads.isEmpty()) string = "当前路况畅通，";
            else {
                string = "前方、";
                for (UserNaviRoad userNaviRoad : userNaviRoads) {
                    string += userNaviRoad.getMergeRoadMessage() + "，";
                }
            }
        }
        return (string == null ? "" : string) + "预计" + getArriveTime(naviRoad.getTime()) + "到达。";
    }

    public static String getRoadRefreshMessage(NaviRoad naviRoad) {
        // Road refresh broadcasts are worded exactly like recommend refresh broadcasts, including
        // the short-time check and its log entry under the recommend method's name.
        return getRecommendRefreshMessage(naviRoad);
    }

    /**
     * 重新推荐线路播报
     * 重新推荐走xxx，【路况，】预计xx：xx到达。
     */
    public static String getRecommendLineMessage(NaviRoad naviRoad) {
        if (naviRoad == null) return null;
        if (naviRoad.isTimeTooShort5()) {
            writeLog4Short("getRecommendLineMessage");
            return null;
        }
        String passRoadName = naviRoad.getPassRoadName();
        // Without a pass road name there is no line to name, so no broadcast is made even when
        // congestion data exists.
        if (passRoadName == null) return null;
        String string = "重新推荐走" + passRoadName + "，";
        List<UserNaviRoad> userNaviRoads = naviRoad.getCongestionRoads();
        if (userNaviRoads != null) {
            if (userNaviRoads.isEmpty()) string += "路况整体畅通，";
            else {
                string += "其中、";
                for (UserNaviRoad userNaviRoad : userNaviRoads) {
                    string += userNaviRoad.getMergeRoadMessage() + "，";
                }
            }
        }
        return string + "预计" + getArriveTime(naviRoad.getTime()) + "到达。";
    }

    /**
     * 可考虑走另一路播报
     * 可考虑走xxx，时间快[时间差]，预计xx：xx到达。
     */
    public static String getAnotherLineMessage(NaviRoad naviRoad, int timeDiff) {
        if (naviRoad == null) return null;
        if (naviRoad.isTimeTooShort5()) {
            writeLog4Short("getAnotherLineMessage");
            return null;
        }
        String passRoadName = naviRoad.getPassRoadName();
        if (passRoadName == null) return null;
        // timeDiff goes through the same USER_NAVI.formatTime used for route times, so it must be
        // in the same unit as naviRoad.getTime(), which getArriveTime treats as seconds.
        return "可考虑走" + passRoadName + "，时间快" + USER_NAVI.formatTime(timeDiff) + "，预计" + getArriveTime(naviRoad.getTime()) + "到达。";
    }

    /**
     * Joins each segment's merged message with 、 and ends with 。, so roads A and B give A、B。. An
     * empty list leaves the builder null and yields 前方路况畅通。, while a null list yields null. No
     * short-time check applies because no route is given.
     */
    public static String getRecommendAimlessMessage(List<UserNaviRoad> userNaviRoads) {
        if (userNaviRoads == null) return null;
        StringBuilder stringBuilder = null;
        for (UserNaviRoad userNaviRoad : userNaviRoads) {
            if (stringBuilder == null) stringBuilder = new StringBuilder();
            else stringBuilder.append("、");
            stringBuilder.append(userNaviRoad.getMergeRoadMessage());
        }
        if (stringBuilder != null) return stringBuilder.append("。").toString();
        else return "前方路况畅通。";
    }

    /**
     * 公共： 输入从当前时间开始的秒数，推断出到达时间
     */
    private static String getArriveTime(int second) {
        // Converts the seconds to milliseconds and adds them to the current epoch time. For
        // example, 1800 seconds gives a moment 1,800,000 ms from now, which
        // TimeHelper.getCurrentTime then formats.
        return TimeHelper.getCurrentTime(System.currentTimeMillis() + second * 1000);
    }

    private static void writeLog4Short(String method) {
        // Records which builder suppressed its broadcast because of the short route time.
        RecommendLog.writeLog(method + " 算路时间小于5分钟，不播报");
    }
}
