/*
 * BLE form of the time index request, which sends RIDXTIME/date with no file suffix.
 */
package com.prirevan.gooddriver.obd.command;

public class G5_WIFI_AT_RIDXTIME_BLE extends G5_WIFI_AT_RIDXTIME
{
    public G5_WIFI_AT_RIDXTIME_BLE(String date)
    {
        super(date, false);
    }
}
