/*
 * Subclass of MODE1_CATEMP bound to PID 0x3F with constructor arguments 2 and 2, adding no logic
 * of its own.
 */
package com.prirevan.gooddriver.obd.command;

public class MODE1_3F_CATEMP22 extends MODE1_CATEMP
{

    public MODE1_3F_CATEMP22()
    {
        super(0x3F, 2, 2);
    }

}
