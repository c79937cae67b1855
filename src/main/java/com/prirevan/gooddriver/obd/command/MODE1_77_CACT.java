package com.prirevan.gooddriver.obd.command;

public class MODE1_77_CACT extends OBD_MODE1 {

	public MODE1_77_CACT() {
		super(0x77);
	}

	@Override
	protected void analyzeOBD(String[] lineArray) {
		for (String result : lineArray) {
			if (result.length() >= 4) {
                // Skips the first byte and uses the second minus 40, -40..215.
                setValue(Integer.parseInt(result.substring(2, 4), 16) - 40);
				return;
			}
		}
	}
}
