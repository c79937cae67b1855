/*
 * Decodes which oxygen sensor positions are present by splitting the first response byte into
 * eight bits, with the lowest bit at index 0. getStatus exposes the array, and isSupport depends
 * only on whether data exists.
 */
package com.prirevan.gooddriver.obd.command;

/**
 * 当前连接到车上的氧传感器位置
 */
public class MODE1_13_O2SLOC extends OBD_MODE1 {

    /**
     * Stays null until a response with at least two characters is decoded.
     */
    private int[] status = null;

    public MODE1_13_O2SLOC() {
        super(19);
    }

    @Override
    protected void analyzeOBD(String[] pids) {
        for (String pid : pids) {
            if (pid.length() >= 2) {
                Integer intPid = Integer.parseInt(pid.substring(0, 2), 16);
                String binPid = Integer.toBinaryString(intPid);
                // 按位拆开，下标0为最低位
                int[] lstatus = new int[8];
                // toBinaryString drops leading zeros, so the higher indexes keep their default 0.
                // For example, 0x13 is 10011, giving [1,1,0,0,1,0,0,0].
                for (int i = 0; i < binPid.length(); i++) {
                    lstatus[i] = Integer.parseInt(binPid.substring(binPid.length() - i - 1, binPid.length() - i));
                }
                status = lstatus;
                return;
            }
        }
    }

    @Override
    public final boolean isSupport() {
        return hasData();
    }

    /**
     * 各位置氧传感器是否存在（1 存在，0 不存在），下标0为最低位
     */
    public int[] getStatus() {
        return status;
    }

}
