package com.prirevan.gooddriver.module.driving.listener;

import com.prirevan.gooddriver.module.driving.LocalRoute;

/**
 * Driving-state events and data events reuse the same numbers, so a code has meaning only together
 * with the callback it arrives on.
 */
public interface DrivingListener
{

    // 响应事件
    public static int EVENT_SHOW_SIMULATION_DIALOG = -1;
    // 恢复常态
    public static int EVENT_DRIVING_INIT = 0;
    // 启动
    public static int EVENT_DRIVING_START = 1;
    // 停止中
    public static int EVENT_DRIVING_STOPING = 2;
    // 停止完成
    public static int EVENT_DRIVING_STOPED = 3;
    // 销毁
    public static int EVENT_DRIVING_DESTROY = 4;

    // DATA事件
    // 有故障码事件
    public static int EVENT_DTC = 0;
    // 水温过高事件
    public static int EVENT_ECT_HIGH = 1;

    // 电压过低事件
    public static int EVENT_VOLTAGE_LOW = 2;
    // 里程更新事件
    public static int EVENT_UPDATE_MILEAGE = 3;

    /**
     * 行程状态改变
     *
     * @param routeInfo
     * @param event
     */
    void onDrivingEvent(LocalRoute routeInfo, int event);

    /**
     * 数据事件响应
     *
     * @param event
     */
    void onDataEvent(int event);

    /**
     * 行程状态更新
     *
     * @param routeInfo
     */
    void onDrivingUpdate(LocalRoute routeInfo);

}
