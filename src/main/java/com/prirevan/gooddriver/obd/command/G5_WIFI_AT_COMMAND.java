/*
 * Package-private base for the G5 Wi-Fi commands; it forwards the command text unchanged and adds
 * no behaviour.
 */
package com.prirevan.gooddriver.obd.command;

abstract class G5_WIFI_AT_COMMAND extends DATA_AT_CUSTOM
{
    G5_WIFI_AT_COMMAND(String command)
    {
        super(command);
    }
}
