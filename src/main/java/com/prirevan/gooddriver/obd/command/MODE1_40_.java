/*
 * Binds PID 0x40 to MODE1_UNKNOWN and adds no parsing of its own.
 */
package com.prirevan.gooddriver.obd.command;

public class MODE1_40_ extends MODE1_UNKNOWN
{

    public MODE1_40_()
    {
        super(0x40);
    }

}
