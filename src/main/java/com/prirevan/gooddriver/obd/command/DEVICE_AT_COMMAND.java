/*
 * Package base that passes a device AT command text to DATA_AT_CUSTOM unchanged.
 */
package com.prirevan.gooddriver.obd.command;

/**
 * 设备的AT
 */
abstract class DEVICE_AT_COMMAND extends DATA_AT_CUSTOM {

    DEVICE_AT_COMMAND(String command) {
        super(command);
    }

}
