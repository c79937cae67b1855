/*
 * Binds the shared ratio decoder to PID 0x3A with arguments 2 and 3.
 */
package com.prirevan.gooddriver.obd.command;

public class MODE1_3A_EQ_RAT23 extends MODE1_EQ_RAT
{
    public MODE1_3A_EQ_RAT23()
    {
        super(0x3a, 2, 3);
    }

}
