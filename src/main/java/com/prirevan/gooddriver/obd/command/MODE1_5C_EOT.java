/*
 * Stores the first byte of the first line with two or more hex characters minus 40, so 0x5A gives
 * 50 and the range is -40..215.
 */
package com.prirevan.gooddriver.obd.command;

public class MODE1_5C_EOT extends OBD_MODE1 {

	public MODE1_5C_EOT() {
		super(0x5C);
	}

	@Override
	protected void analyzeOBD(String[] lineArray) {
		for (String result : lineArray) {
			if (result.length() >= 2) {
				setValue(Integer.parseInt(result.substring(0, 2), 16) - 40);
				return;
			}
		}
	}
}
