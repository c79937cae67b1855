/*
 * Sends ATCSR0 when sleep is true, and ATCSR1 otherwise.
 */
package com.prirevan.gooddriver.obd.command;

public class CAN_AT_CSR extends CAN_AT_COMMAND {

    public CAN_AT_CSR(boolean sleep) {
        super("CSR" + (sleep ? 0 : 1));
    }
}
