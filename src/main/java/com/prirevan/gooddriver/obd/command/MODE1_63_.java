/*
 * Stores the first four hex characters of the first long-enough line as an unscaled 16-bit value,
 * 0..65535.
 */
package com.prirevan.gooddriver.obd.command;

public class MODE1_63_ extends OBD_MODE1 {

	public MODE1_63_() {
		super(0x63);
	}

	@Override
	protected void analyzeOBD(String[] lineArray) {
		for (String result : lineArray) {
			if (result.length() >= 4) {
                setValue(Integer.parseInt(result.substring(0, 4), 16));
				return;
			}
		}
	}
}
