/*
 * Binds PID 0x20 to the generic unknown-PID handling, with no decoding of its own.
 */
package com.prirevan.gooddriver.obd.command;

public class MODE1_20_ extends MODE1_UNKNOWN
{
    public MODE1_20_()
    {
        super(0x20);
    }

}
