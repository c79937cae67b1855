/*
 * Sends ATACC 1 200; supported when the formatted reply contains OK.
 */
package com.prirevan.gooddriver.obd.command;

@Deprecated
public class ACC_AT_ACC_1_200 extends ACC_AT_COMMAND {

    public ACC_AT_ACC_1_200() {
        super("ACC 1 200");
    }
}
