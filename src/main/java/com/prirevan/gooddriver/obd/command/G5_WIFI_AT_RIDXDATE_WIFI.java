/*
 * Wi-Fi form of the date index request, which sends RIDXDATE/Date.txt.
 */
package com.prirevan.gooddriver.obd.command;

public class G5_WIFI_AT_RIDXDATE_WIFI extends G5_WIFI_AT_RIDXDATE
{
    public G5_WIFI_AT_RIDXDATE_WIFI()
    {
        super(true);
    }
}
