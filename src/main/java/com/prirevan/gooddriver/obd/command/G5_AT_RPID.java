/*
 * Fixed RPID command with no arguments and no custom reply handling.
 */
package com.prirevan.gooddriver.obd.command;

public class G5_AT_RPID extends G5_AT_COMMAND
{
    public G5_AT_RPID()
    {
        super("RPID");
    }
}
