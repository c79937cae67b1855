/*
 * Requests the MPU data file for the given date and time strings.
 */
package com.prirevan.gooddriver.obd.command;

public class G5_WIFI_AT_GETFILE_MPU extends G5_WIFI_AT_GETFILE_DAT
{
    public G5_WIFI_AT_GETFILE_MPU(String yyyymmdd, String hhmmss)
    {
        super(yyyymmdd, hhmmss, TYPE_MPU);
    }
}
