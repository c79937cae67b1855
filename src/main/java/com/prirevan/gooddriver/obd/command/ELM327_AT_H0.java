/*
 * ELM327 AT command H0; its constructor can be called only within the package.
 */
package com.prirevan.gooddriver.obd.command;

/**
 * OFF HEAD
 */
public class ELM327_AT_H0 extends ELM327_AT_COMMAND {

    ELM327_AT_H0() {
        super("H0");
    }

}
