/*
 * Reads the first byte of the first response line with at least two hex characters as a
 * percentage, so 0x80 gives 12800/255, about 50.2, before formatN1.
 */
package com.prirevan.gooddriver.obd.command;

public class MODE1_5B_ extends OBD_MODE1 {

	public MODE1_5B_() {
		super(0x5B);
	}

	@Override
	protected void analyzeOBD(String[] lineArray) {
		for (String result : lineArray) {
			if (result.length() >= 2) {
				setValue(OBD_MODE1.ObdFormat.formatN1(100 * Integer.parseInt(result.substring(0, 2), 16) / 255f));
				return;
			}
		}
	}
}
