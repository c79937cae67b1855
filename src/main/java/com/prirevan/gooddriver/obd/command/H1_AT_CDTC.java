/*
 * Sends the fixed CDTC command with the H1 retry behaviour.
 */
package com.prirevan.gooddriver.obd.command;

public class H1_AT_CDTC extends H1_AT_
{
    public H1_AT_CDTC()
    {
        super("CDTC");
    }
}
