package com.prirevan.gooddriver.obd.command;

/**
 * Two bytes minus 26880, divided by 128: 0x6900 gives 0, 0x6980 gives 1.
 */
public class MODE1_5D_FIT extends OBD_MODE1 {

	public MODE1_5D_FIT() {
		super(0x5D);
	}

	@Override
	protected void analyzeOBD(String[] lineArray) {
		for (String result : lineArray) {
			if (result.length() >= 4) {
				setValue(OBD_MODE1.ObdFormat.formatN3((Integer.parseInt(result.substring(0, 4), 16) - 26880) / 128f));
				return;
			}
		}
	}
}
