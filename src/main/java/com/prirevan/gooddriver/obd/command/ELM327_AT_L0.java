package com.prirevan.gooddriver.obd.command;

/**
 * OFF LINEFEED
 */
public class ELM327_AT_L0 extends ELM327_AT_COMMAND {

    /**
     * Package-private, so only this package can create the command.
     */
    ELM327_AT_L0() {
        super("L0");
    }

}
