/*
 * Builds WIFI1 or WIFI0 from the flag; the constructor is private, so callers get instances only
 * through getCommand.
 */
package com.prirevan.gooddriver.obd.command;

public class G5_AT_WIFI extends G5_AT_COMMAND
{
    private G5_AT_WIFI(boolean isOpen)
    {
        super("WIFI" + (isOpen ? 1 : 0));
    }

    public static G5_AT_WIFI getCommand(boolean isOpen)
    {
        return new G5_AT_WIFI(isOpen);
    }
}
