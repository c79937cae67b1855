/*
 * Reports intake manifold absolute pressure in kPa. The value is the first byte of the first
 * response string that has two or more hex characters, so 0x65 gives 101 kPa.
 */
package com.prirevan.gooddriver.obd.command;

/**
 * 进气歧管绝对压力
 * <p>
 * 单位：kPa
 */
public class MODE1_0B_MAP extends OBD_MODE1 {

    public MODE1_0B_MAP() {
        super(11);
    }

    @Override
    protected void analyzeOBD(String[] pids) {
        // a kPa
        for (String pid : pids) {
            if (pid.length() >= 2) {
                setValue(Integer.parseInt(pid.substring(0, 2), 16));
                return;
            }
        }
    }

    @Override
    public String getName() {
        return "进气歧管绝对压力";
    }

    @Override
    public String getUnit() {
        return "kPa";
    }

}
