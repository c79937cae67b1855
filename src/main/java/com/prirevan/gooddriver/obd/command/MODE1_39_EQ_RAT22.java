/*
 * Binds the shared ratio decoder to PID 0x39 with arguments 2 and 2.
 */
package com.prirevan.gooddriver.obd.command;

public class MODE1_39_EQ_RAT22 extends MODE1_EQ_RAT
{
    public MODE1_39_EQ_RAT22()
    {
        super(0x39, 2, 2);
    }

}
