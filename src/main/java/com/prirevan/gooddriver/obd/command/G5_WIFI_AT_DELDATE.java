/*
 * Sends DELDATE/ followed by the date text exactly as given.
 */
package com.prirevan.gooddriver.obd.command;

public class G5_WIFI_AT_DELDATE extends G5_WIFI_AT_DEL
{
    public G5_WIFI_AT_DELDATE(String date)
    {
        super("DELDATE/" + date);
    }
}
