/*
 * Compile-time flag for whether a reversing device is present, currently off.
 */
package com.prirevan.gooddriver;

public class DeviceConfig {

    /**
     * 是否有倒车设备
     */
    public static final boolean REARVIEW = false;
}
