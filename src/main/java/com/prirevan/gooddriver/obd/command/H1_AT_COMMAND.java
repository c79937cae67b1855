/*
 * Package-private base for the H1 commands; it forwards the command text unchanged.
 */
package com.prirevan.gooddriver.obd.command;

abstract class H1_AT_COMMAND extends DATA_AT_CUSTOM
{
    H1_AT_COMMAND(String command)
    {
        super(command);
    }
}
