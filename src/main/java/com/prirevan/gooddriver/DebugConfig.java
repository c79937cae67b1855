/*
 * Compile-time switches for simulating an OBD device connection and road recommendations, both
 * turned off.
 */
package com.prirevan.gooddriver;

public class DebugConfig {

    /**
     * 是否模拟OBD设备
     */
    public static final boolean SIMULATION_CONNECT = false;

    /**
     * 是否模拟推荐道路
     */
    public static final boolean SIMULATION_ROAD_RECOMMEND = false;
}
