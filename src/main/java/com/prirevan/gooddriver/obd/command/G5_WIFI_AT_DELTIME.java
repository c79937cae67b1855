/*
 * Sends DELTIME/from/to, inserting both time strings without checking them.
 */
package com.prirevan.gooddriver.obd.command;

public class G5_WIFI_AT_DELTIME extends G5_WIFI_AT_DEL
{
    public G5_WIFI_AT_DELTIME(String fromTime, String toTime)
    {
        super("DELTIME/" + fromTime + "/" + toTime);
    }
}
