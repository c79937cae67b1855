/*
 * Base for mode 9 commands, passing TYPE_MODE9 and the PID up.
 */
package com.prirevan.gooddriver.obd.command;

/**
 * 模式9：车辆信息（VIN等）
 */
public abstract class OBD_MODE9 extends OBD_MODE {

    OBD_MODE9(int pid) {
        super(TYPE_MODE9, pid);
    }
}
