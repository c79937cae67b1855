/*
 * Binds the shared ratio decoder to PID 0x37 with arguments 1 and 4.
 */
package com.prirevan.gooddriver.obd.command;

public class MODE1_37_EQ_RAT14 extends MODE1_EQ_RAT
{
    public MODE1_37_EQ_RAT14()
    {
        super(0x37, 1, 4);
    }

}
