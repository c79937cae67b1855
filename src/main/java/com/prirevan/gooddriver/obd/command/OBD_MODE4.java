/*
 * Base for mode 4 commands, passing TYPE_MODE4 and the PID up.
 */
package com.prirevan.gooddriver.obd.command;

/**
 * 模式4：清除故障码和冻结帧
 */
public abstract class OBD_MODE4 extends OBD_MODE {

    OBD_MODE4(int pid) {
        super(TYPE_MODE4, pid);
    }
}
