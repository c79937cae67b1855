/*
 * Engine-off error whose isFireOff needs 10 errors, the same high threshold that
 * DataRpmSameException uses.
 */
package com.prirevan.gooddriver.obd.exception;

import com.prirevan.gooddriver.obd.command.DATA_BUS_OBD;

/**
 * 转速为零熄火异常
 *
 */
public class DataRpmZeroException extends BaseDataFireOffException {
    private static final long serialVersionUID = 1L;

    public DataRpmZeroException(DATA_BUS_OBD command) {
        super(command);
    }

    @Override
    public boolean isFireOff(int maxErrorCount) {
        return maxErrorCount >= 10;
    }

}
