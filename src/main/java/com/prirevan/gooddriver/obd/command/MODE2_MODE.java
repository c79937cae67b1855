/*
 * Mode 2 entry built with pid -1; responses are not parsed and support follows hasData().
 */
package com.prirevan.gooddriver.obd.command;

public final class MODE2_MODE extends OBD_MODE2 {

    public MODE2_MODE() {
        super(-1);
    }

    @Override
    public final boolean isSupport() {
        return hasData();
    }

    @Override
    protected void analyzeOBD(String[] lineArray) {

    }
}
