/*
 * Base for mode 7 commands, passing TYPE_MODE7 and the PID up.
 */
package com.prirevan.gooddriver.obd.command;

/**
 * 模式7：读取待定故障码
 */
public abstract class OBD_MODE7 extends OBD_MODE {

    OBD_MODE7(int pid) {
        super(TYPE_MODE7, pid);
    }
}
