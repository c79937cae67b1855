/*
 * Sends ATACC 2; supported when the formatted reply contains OK.
 */
package com.prirevan.gooddriver.obd.command;

public class ACC_AT_ACC_2 extends ACC_AT_COMMAND {

    public ACC_AT_ACC_2() {
        super("ACC 2");
    }
}
