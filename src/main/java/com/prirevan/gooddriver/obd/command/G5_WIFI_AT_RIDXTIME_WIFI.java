/*
 * Wi-Fi form of the time index request, which appends /Time.txt to RIDXTIME/date.
 */
package com.prirevan.gooddriver.obd.command;

public class G5_WIFI_AT_RIDXTIME_WIFI extends G5_WIFI_AT_RIDXTIME
{
    public G5_WIFI_AT_RIDXTIME_WIFI(String date)
    {
        super(date, true);
    }
}
