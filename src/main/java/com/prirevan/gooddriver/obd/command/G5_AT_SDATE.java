/*
 * Sends SDATE, a space, then the given date text without checking it.
 */
package com.prirevan.gooddriver.obd.command;

public class G5_AT_SDATE extends G5_AT_COMMAND
{
    public G5_AT_SDATE(String date)
    {
        super("SDATE " + date);
    }
}
