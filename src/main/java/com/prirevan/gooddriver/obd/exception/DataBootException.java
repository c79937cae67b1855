/*
 * Format error that keeps any DATA_ALL command along with its formatted message.
 */
package com.prirevan.gooddriver.obd.exception;

import com.prirevan.gooddriver.obd.command.DATA_ALL;

/**
 * DATA_BOOT类型异常
 *
 */
public class DataBootException extends BaseDataFormatException {
    private static final long serialVersionUID = 1L;

    public DataBootException(DATA_ALL command) {
        super(command);
    }

}
