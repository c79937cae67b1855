/*
 * Unparsed mode 1 entry for 0x78; the MODE1_UNKNOWN base ties support to hasData().
 */
package com.prirevan.gooddriver.obd.command;

public class MODE1_78_ extends MODE1_UNKNOWN {

	public MODE1_78_() {
		super(0x78);
	}
}
