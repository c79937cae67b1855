/*
 * Decodes fuel pressure as the first byte times three, giving 0 to 765. For example, 0x64 (100)
 * gives 300.
 */
package com.prirevan.gooddriver.obd.command;

/**
 * 燃油压力
 */
public class MODE1_0A_FRP extends OBD_MODE1 {

    public MODE1_0A_FRP() {
        super(10);
    }

    @Override
    protected void analyzeOBD(String[] pids) {
        // a = 先取16进制转成10进制，然后 *3（一个字节最大255，255 / 3，765 / 255 ）
        for (String pid : pids) {
            if (pid.length() >= 2) {
                setValue((Integer.parseInt(pid.substring(0, 2), 16)) * 3);
                return;
            }
        }
    }

}
