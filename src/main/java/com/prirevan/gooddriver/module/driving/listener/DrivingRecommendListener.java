package com.prirevan.gooddriver.module.driving.listener;

import com.prirevan.gooddriver.module.amap.model.NaviRoad;
import com.prirevan.gooddriver.module.amap.model.USER_COMMON_LINE;
import com.prirevan.gooddriver.module.amap.model.USER_COMMON_LINE_CACHE;
import com.prirevan.gooddriver.module.amap.model.USER_COMMON_LINE_GRID;
import com.prirevan.gooddriver.module.amap.model.USER_COMMON_LINE_GROUP;
import com.prirevan.gooddriver.module.driving.location.LocationData;

import java.util.List;

/**
 * Callbacks that offer the driver a route: a simulation by line group, grid or recorded route, no
 * destination, or a recommended navigation. The onAimless and onRecommend overloads are told apart
 * only by their argument types.
 */
public interface DrivingRecommendListener
{

    /**
     * 开始行驶模拟, 组模拟, 线模拟
     *
     * @param group
     */
    void onShowSimulationGroup(USER_COMMON_LINE_GROUP group);

    /**
     * 开始行驶模拟, 格模拟
     *
     * @param gridList
     */
    void onShowSimulationGrid(List<USER_COMMON_LINE_GRID> gridList);

    /**
     * 开始行驶模拟, 原路模拟
     *
     * @param locationList
     */
    void onShowSimulationRoute(List<LocationData> locationList);

    /**
     * 无目的
     */
    void onAimless();

    /**
     * 无目的地, 共同上下班路线
     *
     * @param cache     缓存历史记录
     * @param lineList  线的集合
     */
    void onAimless(USER_COMMON_LINE_CACHE cache, List<USER_COMMON_LINE> lineList);

    /**
     * 推荐导航(从模拟线路导航)
     *
     * @param group 模拟线路组
     * @param line  模拟线路
     */
    void onRecommend(USER_COMMON_LINE_GROUP group, USER_COMMON_LINE line);

    /**
     * 原路返回
     *
     * @param naviRoad
     */
    void onRecommend(NaviRoad naviRoad);

    /**
     * 上次导航为终点 || 没历史 推荐
     *
     * @param naviRoadList  scogoto || aroundtraffic || recommendroad
     * @param scogoto
     */
    void onRecommend(List<NaviRoad> naviRoadList, NaviRoad scogoto);

}
