/*
 * Unparsed mode 1 entry for 0x7D; the MODE1_UNKNOWN base ties support to hasData().
 */
package com.prirevan.gooddriver.obd.command;

public class MODE1_7D_ extends MODE1_UNKNOWN {

	public MODE1_7D_() {
		super(0x7D);
	}
}
