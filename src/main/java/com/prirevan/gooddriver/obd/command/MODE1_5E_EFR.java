/*
 * Takes the first four hex characters of the first line long enough to hold them as a 16-bit value
 * scaled by 0.05, so 0x0064 gives 5.0.
 */
package com.prirevan.gooddriver.obd.command;

public class MODE1_5E_EFR extends OBD_MODE1 {

	public MODE1_5E_EFR() {
		super(0x5E);
	}

	@Override
	protected void analyzeOBD(String[] lineArray) {
		for (String result : lineArray) {
			if (result.length() >= 4) {
                setValue(OBD_MODE1.ObdFormat.formatN3(0.05f * Integer.parseInt(result.substring(0, 4), 16)));
				return;
			}
		}
	}
}
