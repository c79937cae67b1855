/*
 * Package-private base for the G5 AT commands; it passes the command text straight to
 * DATA_AT_CUSTOM and adds no behaviour.
 */
package com.prirevan.gooddriver.obd.command;

abstract class G5_AT_COMMAND extends DATA_AT_CUSTOM
{
    G5_AT_COMMAND(String command)
    {
        super(command);
    }
}
