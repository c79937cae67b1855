/*
 * Binds the shared catalyst-temperature decoder to PID 0x3C with arguments 1 and 1.
 */
package com.prirevan.gooddriver.obd.command;

public class MODE1_3C_CATEMP11 extends MODE1_CATEMP
{

    public MODE1_3C_CATEMP11()
    {
        super(0x3c, 1, 1);
    }

}
