/*
 * Format error carrying a DATA_BUS_OBD command. Unlike the fire-off types, it has no error-count
 * threshold.
 */
package com.prirevan.gooddriver.obd.exception;

import com.prirevan.gooddriver.obd.command.DATA_BUS_OBD;

/**
 * 数据错误异常
 *
 */
public class DataErrorException extends BaseDataFormatException {
    private static final long serialVersionUID = 1L;

    public DataErrorException(DATA_BUS_OBD command) {
        super(command);
    }

}
