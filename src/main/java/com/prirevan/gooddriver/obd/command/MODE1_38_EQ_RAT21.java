/*
 * Binds the shared ratio decoder to PID 0x38 with arguments 2 and 1.
 */
package com.prirevan.gooddriver.obd.command;

public class MODE1_38_EQ_RAT21 extends MODE1_EQ_RAT
{
    public MODE1_38_EQ_RAT21()
    {
        super(0x38, 2, 1);
    }

}
