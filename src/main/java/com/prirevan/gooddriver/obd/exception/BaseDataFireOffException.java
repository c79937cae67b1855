/*
 * Base for data errors that can mean the engine has stopped. Each subclass decides how many errors
 * make that true.
 */
package com.prirevan.gooddriver.obd.exception;

import com.prirevan.gooddriver.obd.command.DATA_BUS_OBD;

/**
 * 熄火异常
 *
 */
public abstract class BaseDataFireOffException extends BaseDataFormatException {
    private static final long serialVersionUID = 1L;

    BaseDataFireOffException(DATA_BUS_OBD command) {
        super(command);
    }

    /**
     * True once maxErrorCount reaches the subclass's own threshold.
     */
    public abstract boolean isFireOff(int maxErrorCount);

}
