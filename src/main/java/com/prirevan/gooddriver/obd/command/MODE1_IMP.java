/*
 * Rebuilds a mode 1 entry from given data: the pid drops 0x100, so 0x10C becomes 0x0C, and time
 * and value are set directly.
 */
package com.prirevan.gooddriver.obd.command;

public final class MODE1_IMP extends OBD_MODE1 {

    public MODE1_IMP(int pid, int time, float value) {
        super(pid - 0x100);

        setTime(time);
        setValue(value);
    }

    @Override
    protected void analyzeOBD(String[] lineArray) {

    }
}
