/*
 * Holds one stretch of a route's traffic picture as a state code and a length in meters, and maps
 * state codes to display colors. setNaviRouteStates reads the current AMap navigation path,
 * converts its traffic statuses with fromAmap, and stores them on the USER_NAVI object together
 * with the planned time and distance.
 */
package com.prirevan.gooddriver.module.amap.model;

import android.content.Context;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.prirevan.gooddriver.model.bean.USER_NAVI;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserNaviRouteState implements Serializable {
    public final static int STATE_UNKNOWN = 0;   // 未知
    public final static int STATE_SMOOTH = 1;    // 畅通
    public final static int STATE_SLOW = 2;      // 缓慢
    public final static int STATE_JAM = 3;       // 拥堵
    public final static int STATE_VERY_JAM = 4;  // 非常拥堵

    /**
     * ARGB color values with full alpha.
     */
    private static final int COLOR_UNKNOWN =  0xFFF8F8F8;	//未知
    private static final int COLOR_SMOOTH =   0xFF17BF00;	//畅通
    private static final int COLOR_SLOW =     0xFFFF9F19;	//缓慢
    private static final int COLOR_JAM =      0xFFF23030;	//拥堵
    private static final int COLOR_VERY_JAM = 0xFFBB0000;	//非常拥堵

    private static final int COLOR_PASS =     0xFFA3A3A5;

    private int state = STATE_UNKNOWN;  // 状态
    private int length = 0;             // 单位米

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        // Negative lengths are clamped to zero.
        this.length = length < 0 ? 0 : length;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getColor() {
        return getColor(getState());
    }

    @Override
    public String toString() {
        return "state=" + state + ",length=" + length;
    }

    public static UserNaviRouteState fromAmap(AMapTrafficStatus status) {
        if (status == null) return null;

        UserNaviRouteState routeState = new UserNaviRouteState();
        routeState.setLength(status.getLength());
        // The AMap status code is stored unchanged, so getColor reads it against the STATE_
        // constants.
        routeState.setState(status.getStatus());
        return routeState;
    }

    public static boolean setNaviRouteStates(Context context, USER_NAVI userNavi) {
        AMapNaviPath naviPath = AMapNavi.getInstance(context).getNaviPath();
        if (naviPath != null) {
            // Requests traffic for the whole path, from 0 to its total length.
            List<AMapTrafficStatus> trafficStatuses = AMapNavi.getInstance(context).getTrafficStatuses(0, naviPath.getAllLength());
            if (trafficStatuses != null) {
                List<UserNaviRouteState> userNaviRouteStates = new ArrayList<>();
                for (AMapTrafficStatus status : trafficStatuses) {
                    userNaviRouteStates.add(fromAmap(status));
                }

                // userNavi is written only when both the path and the statuses are present.
                // Otherwise it is left unchanged and the method returns false.
                userNavi.setPlanTime(naviPath.getAllTime());
                userNavi.setPlanDistance(naviPath.getAllLength());
                userNavi.setNaviRouteStates(userNaviRouteStates);
                return true;
            }
        }
        return false;
    }

    /**
     * Unknown or unlisted codes, including 0, get the unknown color.
     */
    public static int getColor(int state) {
        switch (state) {
            case STATE_SMOOTH:
                return COLOR_SMOOTH;
            case STATE_SLOW:
                return COLOR_SLOW;
            case STATE_JAM:
                return COLOR_JAM;
            case STATE_VERY_JAM:
                return COLOR_VERY_JAM;
            default:
                return COLOR_UNKNOWN;
        }
    }

    public static int getPassRoadColor() {
        return COLOR_PASS;
    }

}
