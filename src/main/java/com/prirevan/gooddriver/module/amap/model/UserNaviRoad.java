/*
 * Models a named road stretch with its length, travel time, traffic state and offset from the
 * route start, and turns navigation data into lists of such roads for traffic reports. Roads come
 * from three sources: parsing a spoken traffic sentence, picking the two longest named guide
 * segments, or laying traffic-status segments over guide steps. Congested pieces that overlap are
 * folded into one road's extra list, and the merge methods add the owner's length to its extras'
 * lengths. Filtering and merging methods then drop short roads or repeated names, and the format
 * methods turn the result into text through USER_NAVI.formatDistance.
 */
package com.prirevan.gooddriver.module.amap.model;

import android.text.TextUtils;

import com.amap.api.navi.model.AMapNaviGuide;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.prirevan.gooddriver.model.bean.USER_NAVI;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserNaviRoad implements Serializable {

    /**
     * A limit of zero or less makes the list-based getCongestionRoads skip the distance check
     * entirely.
     */
    public final static int DISTANCE_LIMIT_NONE = 0;
    public final static int DISTANCE_LIMIT_ROAD = 6000; // 6KM
    public final static int DISTANCE_LIMIT_AIMLESS = 3000; // 3KM

    /**
     * New roads start in this state, so a road built without setState counts as jam (state 3) in
     * every summary.
     */
    public final static int STATE_JAM = 3;

    private String name = null; // 路的名称
    private int length = 0; // 单位米
    private int time = 0; // 单位秒

    private int state = STATE_JAM; // 拥堵状态

    /**
     * Offset in meters from the route start. getPassRoads stores the guide's running start here,
     * and getStateRoads stores the start of the guide step that the piece lies in.
     */
    private int distance = 0; // 距离起点的距离

    /**
     * Roads folded into this one by getStateRoads. The merge methods add their lengths to this
     * road's own length. Null until the first addExtra.
     */
    private List<UserNaviRoad> extra = null; // 额外的

    public UserNaviRoad() {

    }

    /**
     * Copies the fields and deep-copies each extra road, so edits to the copy's extras leave the
     * source untouched. An extra that is the source itself is replaced by the copy, so that
     * self-link points at the new object.
     */
    public UserNaviRoad(UserNaviRoad road) {
        this.name = road.name;
        this.length = road.length;
        this.time = road.time;
        this.state = road.state;
        this.distance = road.distance;
        if (road.extra == null) {
            this.extra = null;
        } else {
            this.extra = new ArrayList<>();
            for (UserNaviRoad e : road.extra) {
                if (e == road) {
                    this.extra.add(this);
                } else {
                    this.extra.add(new UserNaviRoad(e));
                }
            }
        }

    }

    /**
     * Adding this road to its own list would make getMergeLength count its length twice, so that
     * case throws.
     */
    private void addExtra(UserNaviRoad road) {
        if (road == this) {
            throw new IllegalArgumentException("UserNaviRoad addExtra: cannot");
        }
        if (this.extra == null) {
            this.extra = new ArrayList<>();
        }
        this.extra.add(road);
    }

    @Override
    public String toString() {
        return "name=" + name + ";distance=" + distance + ";length=" + length + ";time=" + time + ";state=" + state;
    }

    /**
     * Null-safe name equality: two roads with null names match, and a null argument never matches.
     */
    public boolean isSameName(UserNaviRoad road) {
        return road != null && (name == null ? road.getName() == null : name.equals(road.getName()));
    }

    public String getRoadMessage() {
        return name + "，" + formatResult();
    }

    public String getMergeRoadMessage() {
        return name + "，" + formatMergeResult();
    }

    /**
     * Totals this road and its extras into three buckets: state 2 is slow, state 3 is jam, and
     * every other state, including 1 and 4, goes to the bucket reported as severe congestion.
     * Non-empty buckets are listed in the order jam, severe, slow, and if all are zero the text
     * reports a clear road. Example: own state 3 with length 800, plus an extra of state 2 with
     * length 300, gives the jam phrase for 800 followed by the slow phrase for 300.
     */
    public String formatResult() {
        int jamLength = 0, slowLength = 0, aimlessLength = 0;
        switch (getState()) {
            case 2:
                slowLength = length;
                break;
            case 3:
                jamLength = length;
                break;
            default:
                aimlessLength = length;
                break;
        }

        if (extra != null && !extra.isEmpty()) {
            for (UserNaviRoad road : extra) {
                switch (road.getState()) {
                    case 2:
                        slowLength += road.getLength();
                        break;
                    case 3:
                        jamLength += road.getLength();
                        break;
                    default:
                        aimlessLength += road.getLength();
                        break;
                }
            }
        }

        String result = null;

        if (jamLength > 0) result = "拥堵" + USER_NAVI.formatDistance(jamLength);

        if (aimlessLength > 0) {
            if (result != null) {
                result = result + "，严重拥堵" + USER_NAVI.formatDistance(aimlessLength);
            } else {
                result = "严重拥堵" + USER_NAVI.formatDistance(aimlessLength);
            }
        }

        if (slowLength > 0) {
            if (result != null) {
                result = result + "，行车缓慢" + USER_NAVI.formatDistance(slowLength);
            } else {
                result = "行车缓慢" + USER_NAVI.formatDistance(slowLength);
            }
        }

        return result == null ? "畅通" : result;
    }

    /**
     * Sums the same three buckets as formatResult but reports one label, chosen as in
     * getMergeState, followed by the total of all three buckets. Ties go to the severe label
     * unless slow beats both other buckets or jam beats the other bucket.
     */
    public String formatMergeResult() {
        int jamLength = 0, slowLength = 0, aimlessLength = 0;
        switch (getState()) {
            case 2:
                slowLength = length;
                break;
            case 3:
                jamLength = length;
                break;
            default:
                aimlessLength = length;
                break;
        }

        if (extra != null && !extra.isEmpty()) {
            for (UserNaviRoad road : extra) {
                switch (road.getState()) {
                    case 2:
                        slowLength += road.getLength();
                        break;
                    case 3:
                        jamLength += road.getLength();
                        break;
                    default:
                        aimlessLength += road.getLength();
                        break;
                }
            }
        }

        String str;
        if (slowLength > jamLength) {
            if (slowLength > aimlessLength) {
                str = "行车缓慢";
            } else {
                str = "严重拥堵";
            }
        } else if (jamLength > aimlessLength) {
            str = "拥堵";
        } else {
            str = "严重拥堵";
        }

        return str + USER_NAVI.formatDistance(jamLength + slowLength + aimlessLength);
    }

    /**
     * 获取合并状态
     */
    public int getMergeState() {
        // Without extras the road's own state is returned as it is, even 0 or 1. With extras the
        // result can only be 2, 3 or 4.
        if (extra == null || extra.isEmpty()) return getState();

        int jamLength = 0, slowLength = 0, aimlessLength = 0;
        switch (getState()) {
            case 2:
                slowLength = length;
                break;
            case 3:
                jamLength = length;
                break;
            default:
                aimlessLength = length;
                break;
        }

        for (UserNaviRoad road : extra) {
            switch (road.getState()) {
                case 2:
                    slowLength += road.getLength();
                    break;
                case 3:
                    jamLength += road.getLength();
                    break;
                default:
                    aimlessLength += road.getLength();
                    break;
            }
        }

        // Example: slow 400, jam 400, other 100. Slow does not beat jam, jam beats other, so the
        // result is 3. With slow 400, jam 100, other 400, slow does not exceed other, so the tie
        // goes to 4.
        if (slowLength > jamLength) {
            if (slowLength > aimlessLength) {
                return 2;
            } else {
                return 4;
            }
        } else if (jamLength > aimlessLength) {
            return 3;
        } else {
            return 4;
        }
    }

    /**
     * Own length plus each extra's own length. Extras held inside extras are not added.
     */
    public int getMergeLength() {
        int length = this.length;
        if (extra != null && !extra.isEmpty()) {
            for (UserNaviRoad road : extra) {
                length += road.getLength();
            }
        }
        return length;
    }

    private boolean isMergeLengthLessThan(int length) {
        return getMergeLength() < length;
    }

    @Deprecated
    private boolean isLengthLessThan(int length) {
        return getLength() < length;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getDistance() {
        return distance;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * States 2 and 3 get their own titles. State 4 and any other value, including 1, share the
     * severe-congestion title.
     */
    public String getStateTitle() {
        switch (getState()) {
            case 2:
                return "行车缓慢";
            case 3:
                return "拥堵";
            case 4:
            default:
                return "严重拥堵";
        }
    }

    /**
     * Parses one spoken traffic sentence into a road, or returns null when no known form matches
     * or any parse fails. The RuntimeExceptions thrown below land in the catch. Matched length and
     * time phrases are cut out of the string, and what remains becomes the name.
     */
    public static UserNaviRoad formatUserNaviRoad(String string) {
        if (string == null) return null;
        try {
            Pattern pattern;
            Matcher matcher;

            // A clear-road sentence is kept whole as the name, with state 1 and zero length and
            // time.
            pattern = Pattern.compile("前方，[到]?\\D+，畅通");
            if (pattern.matcher(string).find()) {
                // 畅通
                UserNaviRoad road = new UserNaviRoad();
                road.setName(string);
                road.setState(1);
                road.setLength(0);
                road.setTime(0);
                return road;
            }

            int state = 3, length = 0, time = 0;

            // Matches the form "ahead [at X], ... there is N m/km [or more] of <state>[, estimated
            // time M minutes]".
            pattern = Pattern.compile("前方([0-9]+(\\.[0-9]+)?(米|(公里))处)?，?\\D*" +
                    "有[0-9]+(\\.[0-9]+)?(米|(公里))(以上)?，?" +
                    "((行驶畅通)|(行驶缓慢)|(拥堵)|(严重拥堵))(" +
                    "，预计通行时间[0-9]+分钟" +
                    ")?");
            matcher = pattern.matcher(string);
            if (matcher.find()) {
                // The severe keyword is tested before the plain jam keyword because the plain one
                // is a substring of it. The whole string is searched, not only the matched part.
                if (string.contains("严重拥堵")) {
                    state = 4;
                } else if (string.contains("拥堵")) {
                    state = 3;
                } else {
                    if (string.contains("行驶畅通")) {
                        state = 1;
                    } else {
                        state = 2;
                    }
                }

                pattern = Pattern.compile("有[0-9]+(\\.[0-9]+)?(米|(公里))(以上)?，?");
                matcher = pattern.matcher(string);
                if (matcher.find()) {
                    // 删除已经获取的
                    string = string.substring(0, matcher.start()) + string.substring(matcher.end(), string.length());
                    // Example: "有1.5公里以上，" strips down to "1.5公里", then "1.5", and becomes 1500
                    // meters. A meter value goes through Integer.parseInt, so a decimal meter
                    // value throws and the method returns null.
                    String temp = matcher.group().replace("有", "").replace("，", "");
                    if (temp.contains("以上")) {
                        // 需要去除 以上
                        temp = temp.replace("以上", "");
                    }
                    if (temp.contains("公里")) {
                        length = (int) (Float.parseFloat(temp.replace("公里", "")) * 1000);
                    } else {
                        length = Integer.parseInt(temp.replace("米", ""));
                    }
                } else {
                    throw new RuntimeException();
                }

                // 预计通行时间145分钟
                pattern = Pattern.compile("，预计通行时间[0-9]+分钟");
                matcher = pattern.matcher(string);
                if (matcher.find()) {
                    // 删除已经获取的
                    string = string.substring(0, matcher.start()) + string.substring(matcher.end(), string.length());
                    String temp = matcher.group();
                    Matcher t = Pattern.compile("[0-9]+").matcher(temp);
                    if (t.find()) {
                        // Converts minutes to seconds, so 145 minutes gives 8700.
                        time = 60 * Integer.parseInt(t.group());
                    } else {
                        throw new RuntimeException();
                    }
                }
            } else {
                // 正在通过拥堵路段，长度1.2公里，预计需要45分钟
                pattern = Pattern.compile("正在通过((行驶缓慢)|(拥堵)|(严重拥堵))路段" +
                        "，长度[0-9]+(\\.[0-9]+)?(米|(公里))" +
                        "(" +
                        "，预计需要[0-9]+分钟" +
                        ")?");
                // Matches the form "now passing a <state> section, length N[, needing M minutes]".
                // Its state list has no clear option, so any sentence without a jam keyword gets
                // state 2.
                matcher = pattern.matcher(string);
                if (matcher.find()) {
                    if (string.contains("严重拥堵")) {
                        state = 4;
                    } else if (string.contains("拥堵")) {
                        state = 3;
                    } else {
                        state = 2;
                    }

                    pattern = Pattern.compile("，长度[0-9]+(\\.[0-9]+)?(米|(公里))");
                    matcher = pattern.matcher(string);
                    if (matcher.find()) {
                        // 删除已经获取的
                        string = string.substring(0, matcher.start()) + string.substring(matcher.end(), string.length());
                        String temp = matcher.group().replace("，长度", "");
                        if (temp.contains("公里")) {
                            // Converts kilometers to meters with truncation toward zero, so 2.5
                            // gives 2500.
                            length = (int) (Float.parseFloat(temp.replace("公里", "")) * 1000);
                        } else {
                            length = Integer.parseInt(temp.replace("米", ""));
                        }
                    } else {
                        throw new RuntimeException();
                    }

                    // 预计需要45分钟
                    pattern = Pattern.compile("，预计需要[0-9]+分钟");
                    matcher = pattern.matcher(string);
                    if (matcher.find()) {
                        // 删除已经获取的
                        string = string.substring(0, matcher.start()) + string.substring(matcher.end(), string.length());
                        String temp = matcher.group();
                        Matcher t = Pattern.compile("[0-9]+").matcher(temp);
                        if (t.find()) {
                            time = 60 * Integer.parseInt(t.group());
                        } else {
                            throw new RuntimeException();
                        }
                    }
                } else {
                    return null;
                }
            }

            // Reached only by the two keyword forms. The name is the input with the length and
            // time phrases removed.
            UserNaviRoad road = new UserNaviRoad();
            road.setName(string);
            road.setState(state);
            road.setLength(length);
            road.setTime(time);
            return road;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    // 行车路线解析找出经过的主要的2条路 (每段路长度)
    public static List<UserNaviRoad> getPassRoads(List<AMapNaviGuide> guides) {
        // Returns at most two of the longest guide segments that have non-empty, distinct names,
        // ordered by their position along the route.
        if (guides == null) return null;

        // 1. 把每段路转换为道路 (记录距离起点的距离)
        List<UserNaviRoad> roads = new ArrayList<>();
        // Running sum of earlier guide lengths, so each road's distance is where its segment
        // starts. Lengths 500, 2000 and 800 give distances 0, 500 and 2500.
        int passLength = 0;
        for (int i = 0; i < guides.size(); i++) {
            UserNaviRoad road = new UserNaviRoad();
            road.setName(guides.get(i).getName());
            road.setLength(guides.get(i).getLength());
            road.setDistance(passLength);
            roads.add(road);
            passLength += guides.get(i).getLength();
        }

        // 长度从大到小排序
        Collections.sort(roads, new Comparator<UserNaviRoad>() {
            @Override
            public int compare(UserNaviRoad lhs, UserNaviRoad rhs) {
                // Sorts by length, longest first. Roads of equal length keep their input order
                // because Collections.sort is stable.
                return rhs.getLength() - lhs.getLength();
            }
        });

        // 取前2个元素 (去除名称为空的)
        List<UserNaviRoad> list = new ArrayList<>();
        for (UserNaviRoad road : roads) {
            if (TextUtils.isEmpty(road.getName())) continue;
            if (list.isEmpty()) {
                list.add(road);
            } else {
                // Only the first kept road needs checking, since the loop stops once two roads are
                // kept.
                if (!road.getName().equals(list.get(0).getName())) {
                    list.add(road);
                }
            }
            if (list.size() >= 2) break;
        }

        // Reorders the picks by distance so the road that comes earlier on the route is first.
        Collections.sort(list, new Comparator<UserNaviRoad>() {
            @Override
            public int compare(UserNaviRoad lhs, UserNaviRoad rhs) {
                return lhs.getDistance() - rhs.getDistance();
            }
        });

        return list;
    }

    /**
     * Lays traffic segments (states) over guide steps, both placed end to end from the route
     * start. Each segment of state 2 or higher yields one piece per step it overlaps, sized to the
     * overlap. Pieces that share a start distance or a name are then folded together, and any
     * piece whose merged length is under 300 m is dropped.
     */
    private static List<UserNaviRoad> getStateRoads(List<RoadState> states, List<RoadStep> steps) {
        if (states == null || steps == null) return null;

        List<UserNaviRoad> list = new ArrayList<>();

        int naviLength = 0;

        for (RoadState state : states) {
            // End of this traffic segment along the route. naviLength holds its start.
            int end = naviLength + state.getLength();

            if (state.getState() >= 2) {
                boolean isBegin = false, isEnd = false;

                int roadLength = 0;
                // Steps are scanned from the first one each time. Pieces begin at the step holding
                // the segment start and stop after the step holding its end.
                for (int i = 0; i < steps.size(); i++) {
                    RoadStep current = steps.get(i);
                    int roadEnd = roadLength + current.getLength();

                    if (naviLength >= roadLength && naviLength < roadEnd) {
                        isBegin = true;
                    }
                    if (isBegin) {
                        UserNaviRoad road = new UserNaviRoad();
                        road.setDistance(roadLength);
                        road.setName(steps.get(i).getName());
                        road.setState(state.getState());
                        // Length of the overlap of step [roadLength, roadEnd) and segment
                        // [naviLength, end). Example: steps 0-1000 and 1000-2500 with a jam
                        // segment 800-1500. The first piece is 1000-800 = 200 with distance 0, and
                        // the second is 1500-1000 = 500 with distance 1000. The end falls in the
                        // second step, so the scan stops there.
                        road.setLength(min(roadEnd, end) - max(naviLength, roadLength));
                        list.add(road);
                    }
                    if (end > roadLength) {
                        if (end <= roadEnd) {
                            isEnd = true;
                        }
                    }

                    roadLength = roadEnd;
                    if (isEnd) break;
                }
            }

            naviLength = end;
        }

        if (list.size() >= 2) {
            // For each kept road, finds the last later road with the same distance or name and
            // moves every road after it, up to and including that one, into its extras. Index i
            // then moves past the merged road.
            for (int i = 0; i < list.size(); ) {
                UserNaviRoad road = list.get(i);

                int lastPosition = -1;

                for (int j = i + 1; j < list.size(); j++) {
                    UserNaviRoad p = list.get(j);
                    if (road.getDistance() == p.getDistance() || road.isSameName(p))
                        lastPosition = j;
                }

                if (lastPosition > 0) {
                    int remove = lastPosition - i;

                    for (int z = 0; z < remove; z++)
                        road.addExtra(list.remove(i + 1));
                }
                i++;
            }
        }

        // Loops backward so that removals do not shift the indexes still to be visited.
        for (int i = list.size() - 1; i >= 0; i--) {
            UserNaviRoad road = list.get(i);
            if (road.isMergeLengthLessThan(300))
                list.remove(i);
        }

        return list;
    }

    // 根据路况和导航路段计算拥堵的道路
    public static List<UserNaviRoad> getCongestionRoads(List<AMapNaviGuide> guides, List<AMapTrafficStatus> trafficStatuses) {
        if (guides == null || trafficStatuses == null) return null;

        List<RoadState> states = new ArrayList<>();
        int naviLength = 0;

        for (AMapTrafficStatus status : trafficStatuses) {
            int end = naviLength + status.getLength();
            states.add(new RoadState(naviLength, end, status.getStatus()));
            naviLength = end;
        }

        List<RoadStep> steps = new ArrayList<>();
        naviLength = 0;

        for (AMapNaviGuide guide : guides) {
            int end = naviLength + guide.getLength();
            steps.add(new RoadStep(naviLength, end, guide.getName()));
            naviLength = end;
        }

        return getStateRoads(states, steps);
    }

    /**
     * Order matters: roads are compared pair by pair, by name only. A null list counts as equal to
     * an empty one.
     */
    public static boolean isSameRoads(List<UserNaviRoad> t1, List<UserNaviRoad> t2) {
        if (t1 == null || t1.isEmpty()) {
            return t2 == null || t2.isEmpty();
        }
        if (t2 == null) return false;
        if (t1.size() != t2.size()) return false;
        for (int i = 0; i < t1.size(); i++) {
            if (!t1.get(i).isSameName(t2.get(i))) return false;
        }
        return true;
    }

    /**
     * Returns copies of roads whose merged length is at least 500 m, falling back to 300 m when
     * none qualify. With a positive limit, only roads starting within that many meters of the
     * route start count. Because the copy constructor deep-copies extras, callers can change the
     * results without touching the input list.
     */
    public static List<UserNaviRoad> getCongestionRoads(List<UserNaviRoad> list, int distanceLimit) {
        if (list == null) return null;

        if (distanceLimit > 0) {
            List<UserNaviRoad> roads = new ArrayList<>();
            for (UserNaviRoad e : list) {
                if (e.getDistance() <= distanceLimit && !e.isMergeLengthLessThan(500))
                    roads.add(new UserNaviRoad(e));
            }
            if (roads.isEmpty()) {
                for (UserNaviRoad e : list) {
                    if (e.getDistance() <= distanceLimit && !e.isMergeLengthLessThan(300))
                        roads.add(new UserNaviRoad(e));
                }
            }
            return roads;
        } else {
            List<UserNaviRoad> roads = new ArrayList<>();
            for (UserNaviRoad e : list) {
                if (!e.isMergeLengthLessThan(500))
                    roads.add(new UserNaviRoad(e));
            }
            if (roads.isEmpty()) {
                for (UserNaviRoad e : list) {
                    if (!e.isMergeLengthLessThan(300))
                        roads.add(new UserNaviRoad(e));
                }
            }
            return roads;
        }
    }

    /**
     * Joins the getCongestionRoads4Aimless results of all NaviRoads, skipping nulls, then keeps
     * the first road of each name. Returns null when the input is null or every result was null.
     */
    public static List<UserNaviRoad> getMergeUserNaviRoads(List<NaviRoad> naviRoads) {
        if (naviRoads == null) return null;

        List<UserNaviRoad> list = null;

        for (NaviRoad naviRoad : naviRoads) {
            List<UserNaviRoad> userNaviRoads = naviRoad.getCongestionRoads4Aimless();
            if (userNaviRoads == null) continue;
            if (list == null) list = new ArrayList<>();
            list.addAll(userNaviRoads);
        }

        _mergeUserNaviRoads(list);
        return list;
    }

    private static void _mergeUserNaviRoads(List<UserNaviRoad> list) {
        if (list == null || list.isEmpty()) return;

        // Walks from the end and drops each road that has the same name as an earlier road, so the
        // first road of each name survives.
        for (int i = list.size() - 1; i >= 0; i--) {
            for (int j = 0; j < i; j++) {
                if (list.get(i).isSameName(list.get(j))) {
                    list.remove(i);
                    break;
                }
            }
        }
    }

    private static int max(int x, int y) {
        return x < y ? y : x;
    }

    private static int min(int x, int y) {
        return x < y ? x : y;
    }

}
