/*
 * Defines the integer codes for camera and road-feature kinds, plus three lookups over them.
 * getSpeedLimitType sorts a code into interval, point or no speed check, and CameraData uses that
 * to decide whether close-in and passing prompts apply. getCustomType folds codes into broader
 * custom groups, and getCameraTitle gives a Chinese display title. The codes are plain constants,
 * so a new kind needs its own case in each switch where it should not fall to the default.
 */
package com.prirevan.gooddriver.camera.model;

public class CameraType
{
    public static final int none = 0;
    public static final int speed_interval_start = 1; // 区间测速起点
    public static final int speed_interval_end = 2; // 区间测速终点
    /**
     * Evaluates to 3, the only code between 2 and 4; changing either the start or the end value
     * would move it and could clash with another code.
     */
    public static final int speed_interval = speed_interval_start + speed_interval_end; // 区间测速
    public static final int speed_limit = 4;
    public static final int speed_tunnel = 5;  // 出入口测速
    public static final int speed_road_up = 6; // 高架上行监控
    public static final int speed_road_down = 7;   // 高架下行监控
    public static final int traffic_light_capture = 8;
    public static final int traffic_light_road_up = 9; // 高架下行交通信号灯
    public static final int traffic_light = 10; // 路口交通灯
    public static final int road_up_monitor = 11; // 高架路口摄像头
    public static final int bus_road = 12; // 公交路
    public static final int single_road = 13;    // 单行线
    public static final int speed_variable_interval = 14; // 流动测速
    public static final int forbit_over_line = 15; // 禁止越线
    public static final int railway_crossing = 16; // 铁路道口
    public static final int tunnel = 17; // 隧道
    public static final int high_accident_area = 18; // 事故易发路段

    public static final int school = 19;    // 中小学校区
    public static final int highway_entrance = 20; // 高速出入口

    public static final int toll_station = 21;    // 收费站
    public static final int service_area = 22;    // 服务区

    public static final int gas_station = 23;    // 加油站

    public static final int wine_monitor_interval = 24; // 酒后区间

    public static final int electronic_monitor = 25; // 电子警察

    public static final int speed_limit_point = 26;    // 限速路段起点
    public static final int speed_tunnel_inner = 27;    // 隧道内测速

    /**
     * These are the results of getSpeedLimitType; -1 covers every kind with no speed check.
     */
    public static final int TYPE_LIMIT_NONE = -1;    // 非条件摄像头
    public static final int TYPE_LIMIT_INTERVAL = 0;
    public static final int TYPE_LIMIT_SPEED = 1;

    /**
     * 自定义类型
     */
    public static final int CUSTOM_TYPE_NONE = 0;
    /**
     * The group values have their own range but share numbers with the kind codes, so the two must
     * not be mixed.
     */
    public static final int CUSTOM_TYPE_SPEED_INTERVAL = 1;
    public static final int CUSTOM_TYPE_SPEED_LIMIT = 2;
    public static final int CUSTOM_TYPE_CAPTURE = 3;
    public static final int CUSTOM_TYPE_TRAFFIC_LIGHT = 4;
    public static final int CUSTOM_TYPE_SPEED_VARIABLE = 5;
    public static final int CUSTOM_TYPE_ROAD_SIGN = 6;
    public static final int CUSTOM_TYPE_MONITOR = 7;

    /**
     * Kinds with no case (none, bus_road, single_road, school, toll_station, service_area,
     * gas_station, wine_monitor_interval and speed_limit_point) fall to CUSTOM_TYPE_NONE, as do
     * unknown codes.
     */
    public static int getCustomType(int type)
    {
        switch (type){
            case speed_interval_start:
            case speed_interval_end:
            case speed_interval:
                return CUSTOM_TYPE_SPEED_INTERVAL;
            case speed_limit:
            case speed_tunnel:
            case speed_road_up:
            case speed_road_down:
            case speed_tunnel_inner:
                return CUSTOM_TYPE_SPEED_LIMIT;
            case traffic_light_capture:
                return CUSTOM_TYPE_CAPTURE;
            case traffic_light_road_up:
            case traffic_light:
                return CUSTOM_TYPE_TRAFFIC_LIGHT;
            case speed_variable_interval:      // 流动测速路段
                return CUSTOM_TYPE_SPEED_VARIABLE;
            case forbit_over_line:          // 禁止越线
            case railway_crossing:          // 铁路道口
            case tunnel:                    // 隧道
            case high_accident_area:        // 事故易发路段
                return CUSTOM_TYPE_ROAD_SIGN;
            case electronic_monitor:
            case road_up_monitor:
                return CUSTOM_TYPE_MONITOR;
            case highway_entrance:
                // highway_entrance joins the road-sign group through its own case, giving the same
                // result as the four kinds above.
                return CUSTOM_TYPE_ROAD_SIGN;
            default:
                return CUSTOM_TYPE_NONE;
        }
    }

    /**
     * speed_interval_end is left out, so the end of an interval gets no close-in warning.
     * speed_variable_interval counts as an interval, and speed_limit_point counts as having no
     * speed check.
     */
    public static int getSpeedLimitType(int type)
    {
        switch (type)
        {
            case CameraType.speed_interval_start:
            case CameraType.speed_interval:
            case CameraType.speed_variable_interval:
                return TYPE_LIMIT_INTERVAL;
            case CameraType.speed_limit:
            case CameraType.speed_tunnel:
            case CameraType.speed_road_down:
            case CameraType.speed_road_up:
            case CameraType.speed_tunnel_inner:
                return TYPE_LIMIT_SPEED;
            default:
                return TYPE_LIMIT_NONE;
        }
    }

    /**
     * Returns null for the same kinds that getCustomType maps to CUSTOM_TYPE_NONE, and for unknown
     * codes, so callers must handle null.
     */
    public static String getCameraTitle(int nCameraType)
    {
        switch (nCameraType)
        {
            case CameraType.speed_interval_start:
                return "区间测速起点";
            case CameraType.speed_interval_end:
                return "区间测速终点";
            case CameraType.speed_interval:
                return "区间测速";
            case CameraType.speed_limit:
                return "固定测速照相";
            case CameraType.speed_tunnel:
                return "隧道外测速";
            case CameraType.speed_road_up:
                return "高架桥上测速";
            case CameraType.speed_road_down:
                return "高架桥下测速";
            case CameraType.traffic_light_capture:
                return "闯红灯拍照";
            case CameraType.traffic_light_road_up:
                return "高架桥下交通信号灯";
            case CameraType.traffic_light:
                return "交通信号灯";
            case CameraType.road_up_monitor:
                return "高架上违章拍照";
            case CameraType.speed_variable_interval:
                return "流动测速路段";
            case CameraType.forbit_over_line:
                return "禁止越线";
            case CameraType.railway_crossing:
                return "铁路道口";
            case CameraType.tunnel:
                return "隧道";
            case CameraType.high_accident_area:
                return "事故易发路段";
            case CameraType.highway_entrance:
                return "高速出入口";
            case CameraType.electronic_monitor:
                return "违章拍照"; // 电子警察
            case CameraType.speed_tunnel_inner:
                return "隧道内测速";
            default:
                return null;
        }
    }
}
