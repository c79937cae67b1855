/*
 * Sends PID2 followed by the caller's text unchanged, and gives OK, two carriage returns and a
 * prompt as its sample reply.
 */
package com.prirevan.gooddriver.obd.command;

public class G5_AT_PID_2 extends G5_AT_COMMAND
{
    public G5_AT_PID_2(String buffer)
    {
        super("PID2" + buffer);
    }

    @Override
    public String getResultStringSample()
    {
        return "OK\r\r>";
    }
}
