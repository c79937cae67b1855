/*
 * Abstract base for the index commands; it adds nothing to its length-parsing parent.
 */
package com.prirevan.gooddriver.obd.command;

public abstract class G5_WIFI_AT_RIDXDATA extends G5_WIFI_AT_DATA
{
    G5_WIFI_AT_RIDXDATA(String command)
    {
        super(command);
    }
}
