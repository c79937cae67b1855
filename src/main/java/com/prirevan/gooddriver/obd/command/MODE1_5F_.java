/*
 * Unparsed mode 1 entry for 0x5F; the MODE1_UNKNOWN base ties support to hasData().
 */
package com.prirevan.gooddriver.obd.command;

public class MODE1_5F_ extends MODE1_UNKNOWN {

	public MODE1_5F_() {
		super(0x5F);
	}
}
