/*
 * Base for PIDs decoded into nothing: analyzeOBD is final and empty, and support equals hasData().
 */
package com.prirevan.gooddriver.obd.command;

public abstract class MODE1_UNKNOWN extends OBD_MODE1 {

	MODE1_UNKNOWN(int pid) {
		super(pid);
	}

    @Override
    public final boolean isSupport() {
        return hasData();
    }

    @Override
    protected final void analyzeOBD(String[] lineArray) {
	}
}
