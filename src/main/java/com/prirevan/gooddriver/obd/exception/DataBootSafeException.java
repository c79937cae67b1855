/*
 * Format error carrying a DATA_AT command, which can be read back through getDATA_ALL as DATA_ALL.
 */
package com.prirevan.gooddriver.obd.exception;

import com.prirevan.gooddriver.obd.command.DATA_AT;

/**
 * 引导程序未处于安全状态异常
 *
 */
public class DataBootSafeException extends BaseDataFormatException {
    private static final long serialVersionUID = 1L;

    public DataBootSafeException(DATA_AT command) {
        super(command);
    }

}
