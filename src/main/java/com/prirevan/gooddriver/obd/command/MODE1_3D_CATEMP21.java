/*
 * Binds the shared catalyst-temperature decoder to PID 0x3D with arguments 2 and 1.
 */
package com.prirevan.gooddriver.obd.command;

public class MODE1_3D_CATEMP21 extends MODE1_CATEMP
{
    public MODE1_3D_CATEMP21()
    {
        super(0x3d, 2, 1);
    }


}
