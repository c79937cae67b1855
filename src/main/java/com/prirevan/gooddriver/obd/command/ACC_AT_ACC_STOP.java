/*
 * Sends ATACC STOP; supported when the formatted reply contains OK.
 */
package com.prirevan.gooddriver.obd.command;

public class ACC_AT_ACC_STOP extends ACC_AT_COMMAND {

    public ACC_AT_ACC_STOP() {
        super("ACC STOP");
    }
}
