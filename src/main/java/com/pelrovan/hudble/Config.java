/*
 * Holds constants for the HUD's Bluetooth device name and an HTTP service.
 */
package com.pelrovan.hudble;

public class Config {

    public static final String HUD_BLE_NAME = "CMTHUD";

    static final String HUD_HTTP_SERVICE = "";
}
