/*
 * Builds the TLEARN command, either bare or followed by a tire index that must be 0 to 3.
 */
package com.prirevan.gooddriver.obd.command;

/**
 * 轮胎传感器学习：无参数为老设备（依次学习），带轮胎号为新设备
 */
public class TIRE_AT_LEARN extends DATA_AT_CUSTOM {

    public TIRE_AT_LEARN() {
        super("TLEARN");
    }

    public TIRE_AT_LEARN(int index) {
        super("TLEARN" + index);
        TIRE_AT_T.checkIndex(index);
    }
}
