/*
 * Mode 6 entry built with pid -1; responses are not parsed and support follows hasData().
 */
package com.prirevan.gooddriver.obd.command;

public final class MODE6_MODE extends OBD_MODE6 {

    public MODE6_MODE() {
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
