/*
 * ELM327 AT command E0; its constructor can be called only within the package.
 */
package com.prirevan.gooddriver.obd.command;

/**
 * OFF ECHO
 */
public class ELM327_AT_E0 extends ELM327_AT_COMMAND {

    ELM327_AT_E0() {
        super("E0");
    }

}
