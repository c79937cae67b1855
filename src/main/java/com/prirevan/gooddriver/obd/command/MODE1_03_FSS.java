package com.prirevan.gooddriver.obd.command;

/**
 * 燃油系统状态
 * <p>
 * Byte A is fuel system 1: 1 open loop (cold), 2 closed loop, 4 open loop (load or decel), 8 open
 * loop (failure), 16 closed loop with a fault. The value is byte A.
 */
public class MODE1_03_FSS extends OBD_MODE1 {

    public MODE1_03_FSS() {
        super(0x03);
    }

    @Override
    protected void analyzeOBD(String[] pids) {
        for (String pid : pids) {
            if (pid.length() >= 2) {
                setValue(Integer.parseInt(pid.substring(0, 2), 16));
                return;
            }
        }
    }

    @Override
    protected String formatSampleValue(float value) {
        return toHex(Integer.toHexString((int) value), 2) + "00";
    }

    @Override
    public String getName() {
        return "燃油系统状态";
    }
}
