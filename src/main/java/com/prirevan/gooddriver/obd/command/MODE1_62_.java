/*
 * Stores the first byte of the first long-enough line minus 125, so 0x80 gives 3 and 0x00 gives
 * -125.
 */
package com.prirevan.gooddriver.obd.command;

public class MODE1_62_ extends OBD_MODE1 {

	public MODE1_62_() {
		super(0x62);
	}

	@Override
	protected void analyzeOBD(String[] lineArray) {
		for (String result : lineArray) {
			if (result.length() >= 2) {
				setValue(Integer.parseInt(result.substring(0, 2), 16) - 125);
				return;
			}
		}
	}
}
