/*
 * Binds the shared ratio decoder to PID 0x3B with arguments 2 and 4.
 */
package com.prirevan.gooddriver.obd.command;

public class MODE1_3B_EQ_RAT24 extends MODE1_EQ_RAT
{
    public MODE1_3B_EQ_RAT24()
    {
        super(0x3b, 2, 4);
    }

}
