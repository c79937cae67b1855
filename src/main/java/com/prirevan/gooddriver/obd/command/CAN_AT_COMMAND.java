/*
 * Base for CAN commands; its package-private constructor keeps subclasses in this package.
 */
package com.prirevan.gooddriver.obd.command;

public abstract class CAN_AT_COMMAND extends DATA_AT_CUSTOM {

    CAN_AT_COMMAND(String command) {
        super(command);
    }
}
