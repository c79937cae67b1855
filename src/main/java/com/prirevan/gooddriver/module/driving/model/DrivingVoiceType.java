/*
 * Integer codes that tell the voice assistant which prompt to play. 0 and -1 start and stop the
 * assistant, 1 to 5 report the device check at trip start, and 12 to 27 cover alerts and readings
 * while driving.
 */
package com.prirevan.gooddriver.module.driving.model;

public final class DrivingVoiceType
{

    public static final int TYPE_START = 0;// 已启动驾驶开始语音助手
    public static final int TYPE_STOP = -1; // 行程结束，语音助手暂停

    public static final int TYPE_INIT_START = 1; // 已接受行程开始指令，正在准备设备
    public static final int TYPE_INIT_NORMAL = 2; // 开始行程，设备正常
    public static final int TYPE_INIT_ECT_HEIGH = 3; // 水温过高
    public static final int TYPE_INIT_VPWR_LOW = 4; // 电瓶电压过低
    public static final int TYPE_INIT_REST_FUEL = 5; // 剩余油量过低

    /**
     * Codes in the driving group are not contiguous: 13 and 18 have no constant here, so nothing
     * should rely on iterating a numeric range.
     */
    public static final int TYPE_DRIVING_FUEL_ALARM = 12; // 车辆油量低
    public static final int TYPE_DRIVING_ECT_ABNORMAL = 14; // 水温异常
    public static final int TYPE_DRIVING_FLI = 15; // 油量
    public static final int TYPE_DRIVING_WAITING = 16; // 等待
    public static final int TYPE_DRIVING_VSS_HIGH = 17; // 车速过高
    public static final int TYPE_DRIVING_VSS_CUSTOM = 19; // 自定义车速
    public static final int TYPE_DRIVING_TIME_OVER = 20; // 连续驾驶时间过长

    public static final int TYPE_DRIVING_GEAR = 21; // 档位

    public static final int TYPE_DRIVING_VPWR = 22; // 蓄电池电压

    public static final int TYPE_DRIVING_ECT_WAIT = 23; // 车辆水温：在一定范围内
    public static final int TYPE_DRIVING_ECT_READ = 24; // 读取水温

    public static final int TYPE_DRIVING_MOHE_VSS = 25; // 魔盒车速
    public static final int TYPE_DRIVING_MOHE_RPM = 26; // 魔盒转速
    public static final int TYPE_DRIVING_MOHE_READ = 27; // 魔盒读取

}
