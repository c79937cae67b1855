/*
 * Engine-off error built from a DATA_BUS_OBD response; isFireOff becomes true once the error count
 * reaches 3.
 */
package com.prirevan.gooddriver.obd.exception;

import com.prirevan.gooddriver.obd.command.DATA_BUS_OBD;

/**
 * 熄火异常
 *
 */
public class DataAppDZeroException extends BaseDataFireOffException {
    private static final long serialVersionUID = 1L;

    public DataAppDZeroException(DATA_BUS_OBD command) {
        super(command);
    }

    @Override
    public boolean isFireOff(int maxErrorCount) {
        return maxErrorCount >= 3;
    }

}
