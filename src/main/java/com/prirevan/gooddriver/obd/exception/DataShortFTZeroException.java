/*
 * Engine-off error whose isFireOff becomes true at 3 errors, the same threshold that
 * DataAppDZeroException uses.
 */
package com.prirevan.gooddriver.obd.exception;

import com.prirevan.gooddriver.obd.command.DATA_BUS_OBD;

/**
 * 短期燃油修正为零熄火异常
 *
 */
public class DataShortFTZeroException extends BaseDataFireOffException {
    private static final long serialVersionUID = 1L;

    public DataShortFTZeroException(DATA_BUS_OBD command) {
        super(command);
    }

    @Override
    public boolean isFireOff(int maxErrorCount) {
        return maxErrorCount >= 3;
    }

}
