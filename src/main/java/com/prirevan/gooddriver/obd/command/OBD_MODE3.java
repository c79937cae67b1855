/*
 * Base for mode 3 commands, passing TYPE_MODE3 and the PID up.
 */
package com.prirevan.gooddriver.obd.command;

/**
 * 模式3：读取已确认的故障码
 */
public abstract class OBD_MODE3 extends OBD_MODE {

    OBD_MODE3(int pid) {
        super(TYPE_MODE3, pid);
    }
}
