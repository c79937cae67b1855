package com.prirevan.gooddriver.obd.command;

/**
 * OFF SPACE
 */
public class ELM327_AT_S0 extends ELM327_AT_COMMAND {

    /**
     * Package-private, so only this package can create the command.
     */
    ELM327_AT_S0() {
        super("S0");
    }

}
