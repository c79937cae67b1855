/*
 * Binds the shared ratio decoder to PID 0x35 with arguments 1 and 2.
 */
package com.prirevan.gooddriver.obd.command;

public class MODE1_35_EQ_RAT12 extends MODE1_EQ_RAT
{
    public MODE1_35_EQ_RAT12()
    {
        super(0x35, 1, 2);
    }

}
