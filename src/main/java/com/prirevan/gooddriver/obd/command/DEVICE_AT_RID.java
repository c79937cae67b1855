/*
 * Device AT command made of "RID" plus a key, which is also kept so getKey can return it.
 */
package com.prirevan.gooddriver.obd.command;

/**
 * 读取ID
 */
public class DEVICE_AT_RID extends DEVICE_AT_COMMAND {

    private final String key;

    public DEVICE_AT_RID(String key) {
        super("RID" + key);
        this.key = key;
    }

    public String getKey() {
        return key;
    }

}
