/*
 * Sends ATCW0 when ring is true, and ATCW1 otherwise.
 */
package com.prirevan.gooddriver.obd.command;

public class CAN_AT_CW extends CAN_AT_COMMAND {

    public CAN_AT_CW(boolean ring) {
        super("CW" + (ring ? 0 : 1));
    }
}
