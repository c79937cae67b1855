/*
 * Stores the first byte of the first line with at least two hex characters as it is, 0..255, with
 * no scaling or offset.
 */
package com.prirevan.gooddriver.obd.command;

public class MODE1_70_ extends OBD_MODE1 {

    public MODE1_70_() {
        super(0x70);
    }

    @Override
    protected void analyzeOBD(String[] lineArray) {
        for (String result : lineArray) {
            if (result.length() >= 2) {
                setValue(Integer.parseInt(result.substring(0, 2), 16));
                return;
            }
        }
    }
}
