/*
 * Binds the shared ratio decoder to PID 0x36 with arguments 1 and 3.
 */
package com.prirevan.gooddriver.obd.command;

public class MODE1_36_EQ_RAT13 extends MODE1_EQ_RAT
{
    public MODE1_36_EQ_RAT13()
    {
        super(0x36, 1, 3);
    }

}
