package com.prirevan.gooddriver.obd.command;

/**
 * 支持的PID（01-20）
 * <p>
 * Four bytes, one bit per PID: bit 31 is PID 01, bit 0 is PID 20. The value is the number of
 * supported PIDs.
 */
public class MODE1_00_INIT extends OBD_MODE1 {

    public MODE1_00_INIT() {
        super(0x00);
    }

    @Override
    protected void analyzeOBD(String[] pids) {
        long bits = 0;
        boolean found = false;
        for (String pid : pids) {
            if (pid.length() >= 8) {
                // Several ECUs may answer; a PID supported by any of them counts.
                bits |= Long.parseLong(pid.substring(0, 8), 16);
                found = true;
            }
        }
        if (found) {
            setValue(Long.bitCount(bits));
        }
    }

    @Override
    protected String formatSampleValue(float value) {
        // 01, 03-07, 0B-11, 13, 15, 1C, 1F, 20
        return "BE3FA813";
    }

    @Override
    public String getName() {
        return "支持的PID";
    }
}
