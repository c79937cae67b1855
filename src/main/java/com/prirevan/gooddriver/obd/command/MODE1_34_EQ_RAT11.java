/*
 * Binds the shared ratio decoder to PID 0x34 with arguments 1 and 1.
 */
package com.prirevan.gooddriver.obd.command;

public class MODE1_34_EQ_RAT11 extends MODE1_EQ_RAT
{
    public MODE1_34_EQ_RAT11()
    {
        super(0x34, 1, 1);
    }

}
