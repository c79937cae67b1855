/*
 * Engine-off error whose isFireOff needs 10 errors, the same high threshold that
 * DataRpmZeroException uses.
 */
package com.prirevan.gooddriver.obd.exception;

import com.prirevan.gooddriver.obd.command.DATA_BUS_OBD;

/**
 * 转速不变熄火异常
 *
 */
public class DataRpmSameException extends BaseDataFireOffException {
    private static final long serialVersionUID = 1L;

    public DataRpmSameException(DATA_BUS_OBD command) {
        super(command);
    }

    @Override
    public boolean isFireOff(int maxErrorCount) {
        return maxErrorCount >= 10;
    }

}
