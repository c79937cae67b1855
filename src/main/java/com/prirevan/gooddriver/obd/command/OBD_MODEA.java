/*
 * Base for mode A commands, passing TYPE_MODEA and the PID up.
 */
package com.prirevan.gooddriver.obd.command;

/**
 * 模式A：永久故障码
 */
public abstract class OBD_MODEA extends OBD_MODE {

    OBD_MODEA(int pid) {
        super(TYPE_MODEA, pid);
    }
}
