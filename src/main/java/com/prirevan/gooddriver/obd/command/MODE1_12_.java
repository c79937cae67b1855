/*
 * Binds code 18 to the MODE1_UNKNOWN behaviour and adds no decoding of its own.
 */
package com.prirevan.gooddriver.obd.command;

public class MODE1_12_ extends MODE1_UNKNOWN {

    public MODE1_12_() {
        super(18);
    }

}
