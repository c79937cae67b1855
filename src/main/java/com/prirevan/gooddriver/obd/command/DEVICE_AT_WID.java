/*
 * Device AT command made of "WID" plus a key, which is also kept so getKey can return it.
 */
package com.prirevan.gooddriver.obd.command;

/**
 * 写入ID
 */
public class DEVICE_AT_WID extends DEVICE_AT_COMMAND {

    private final String key;

    public DEVICE_AT_WID(String key) {
        super("WID" + key);
        this.key = key;
    }

    public String getKey() {
        return key;
    }

}
