/*
 * BLE form of the date index request, which sends a bare RIDXDATE.
 */
package com.prirevan.gooddriver.obd.command;

public class G5_WIFI_AT_RIDXDATE_BLE extends G5_WIFI_AT_RIDXDATE
{
    public G5_WIFI_AT_RIDXDATE_BLE()
    {
        super(false);
    }
}
