/*
 * Groups the ACC commands; its package-private constructor keeps subclasses inside this package.
 */
package com.prirevan.gooddriver.obd.command;

abstract class ACC_AT_COMMAND extends DATA_AT_CUSTOM {

    ACC_AT_COMMAND(String command) {
        super(command);
    }
}
