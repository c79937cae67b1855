/*
 * Package base that passes an ELM327 AT command text to DATA_AT_ELM327 unchanged.
 */
package com.prirevan.gooddriver.obd.command;

abstract class ELM327_AT_COMMAND extends DATA_AT_ELM327 {

    ELM327_AT_COMMAND(String command) {
        super(command);
    }

}
