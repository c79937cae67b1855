/*
 * Base for mode 6 commands, passing TYPE_MODE6 and the PID up.
 */
package com.prirevan.gooddriver.obd.command;

/**
 * 模式6：监测测试结果
 */
public abstract class OBD_MODE6 extends OBD_MODE {

    OBD_MODE6(int pid) {
        super(TYPE_MODE6, pid);
    }
}
