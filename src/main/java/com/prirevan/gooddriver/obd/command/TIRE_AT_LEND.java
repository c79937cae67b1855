/*
 * Builds the fixed TLEND command that ends sensor learning.
 */
package com.prirevan.gooddriver.obd.command;

/**
 * 结束轮胎传感器学习
 */
public class TIRE_AT_LEND extends DATA_AT_CUSTOM {

    public TIRE_AT_LEND() {
        super("TLEND");
    }
}
