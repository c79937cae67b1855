/*
 * Subclass that only passes "WRDTC" to the H1_AT_RDTC constructor and adds no behaviour of its
 * own.
 */
package com.prirevan.gooddriver.obd.command;

/**
 * 读取平台（WEB）设备扫描到的故障码，应答格式与 H1_AT_RDTC 相同
 */
public class WEB_AT_RDTC extends H1_AT_RDTC {

    public WEB_AT_RDTC() {
        super("WRDTC");
    }
}
