/*
 * Binds the shared catalyst-temperature decoder to PID 0x3E with arguments 1 and 2.
 */
package com.prirevan.gooddriver.obd.command;

public class MODE1_3E_CATEMP12 extends MODE1_CATEMP
{
    public MODE1_3E_CATEMP12()
    {
        super(0x3e, 1, 2);
    }
}
