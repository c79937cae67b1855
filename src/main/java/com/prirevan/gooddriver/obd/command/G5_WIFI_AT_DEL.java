/*
 * Package-private base for the delete commands; it differs from its parent only by type.
 */
package com.prirevan.gooddriver.obd.command;

public class G5_WIFI_AT_DEL extends G5_WIFI_AT_COMMAND
{
    G5_WIFI_AT_DEL(String command)
    {
        super(command);
    }
}
