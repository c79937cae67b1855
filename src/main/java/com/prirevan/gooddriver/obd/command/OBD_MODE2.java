/*
 * Base for mode 2 commands, passing TYPE_MODE2 and the PID up.
 */
package com.prirevan.gooddriver.obd.command;

/**
 * 模式2：冻结帧数据
 */
public abstract class OBD_MODE2 extends OBD_MODE {

    OBD_MODE2(int pid) {
        super(TYPE_MODE2, pid);
    }
}
