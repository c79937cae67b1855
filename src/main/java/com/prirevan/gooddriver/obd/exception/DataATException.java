/*
 * Format error carrying a DATA_AT command, whose formatted message becomes the exception message.
 */
package com.prirevan.gooddriver.obd.exception;

import com.prirevan.gooddriver.obd.command.DATA_AT;

/**
 * AT数据异常
 *
 */
public class DataATException extends BaseDataFormatException {
    private static final long serialVersionUID = 1L;

    public DataATException(DATA_AT command) {
        super(command);
    }

}
