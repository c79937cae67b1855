/*
 * Format error carrying a DATA_BUS_OBD command. It has no fire-off threshold or flag check of its
 * own.
 */
package com.prirevan.gooddriver.obd.exception;

import com.prirevan.gooddriver.obd.command.DATA_BUS_OBD;

/**
 * 未知类型异常
 *
 */
public class DataUnknownException extends BaseDataFormatException {
    private static final long serialVersionUID = 1L;

    public DataUnknownException(DATA_BUS_OBD command) {
        super(command);
    }

}
