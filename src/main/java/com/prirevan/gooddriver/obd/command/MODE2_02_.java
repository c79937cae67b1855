/*
 * Mode 2 entry for 0x02 that parses nothing and reports support only when hasData() is true.
 */
package com.prirevan.gooddriver.obd.command;

public class MODE2_02_ extends OBD_MODE2 {

	public MODE2_02_() {
		super(0x02);
	}

    @Override
    public final boolean isSupport() {
        return hasData();
    }

    @Override
	protected void analyzeOBD(String[] lineArray) {

	}
}
