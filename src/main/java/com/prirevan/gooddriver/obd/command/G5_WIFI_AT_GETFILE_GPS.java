/*
 * Requests the GPS data file for the given date and time strings.
 */
package com.prirevan.gooddriver.obd.command;

public class G5_WIFI_AT_GETFILE_GPS extends G5_WIFI_AT_GETFILE_DAT
{
    public G5_WIFI_AT_GETFILE_GPS(String yyyymmdd, String hhmmss)
    {
        super(yyyymmdd, hhmmss, TYPE_GPS);
    }
}
