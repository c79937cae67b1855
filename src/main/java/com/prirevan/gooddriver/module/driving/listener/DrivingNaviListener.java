package com.prirevan.gooddriver.module.driving.listener;

import com.prirevan.gooddriver.module.amap.model.NaviRoad;

/**
 * The NAVI_EVENT codes start at 1 and arrive as the event argument of onNaviEvent.
 */
public interface DrivingNaviListener
{

    // 开始计算
    public static final int NAVI_EVENT_CAL_START = 1;
    // 计算失败
    public static final int NAVI_EVENT_CAL_FAILED = 2;
    // 计算成功
    public static final int NAVI_EVENT_CAL_SUCCEED = 3;

    /**
     * 开始导航 || 终止导航
     *
     * @param naviRoad
     */
    void onNavi(NaviRoad naviRoad);

    /**
     * 无目的地
     */
    void onAimless();

    /**
     * 起程点计算事件
     *
     * @param naviRoad
     * @param event
     */
    void onNaviEvent(NaviRoad naviRoad, int event);

}
