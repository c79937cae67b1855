/*
 * Engine-off error that counts as fire-off after a single error.
 */
package com.prirevan.gooddriver.obd.exception;

import com.prirevan.gooddriver.obd.command.DATA_BUS_OBD;

/**
 * 熄火（UNABLE TO CONNECT）异常
 *
 */
public class DataFireOffException extends BaseDataFireOffException {
    private static final long serialVersionUID = 1L;

    public DataFireOffException(DATA_BUS_OBD command) {
        super(command);
    }

    /**
     * Matches the phrase with no spaces, so the text must already have its spaces removed. A null
     * string gives false.
     */
    public static boolean isFireOff(String string) {
        return (string != null && string.contains("UNABLETOCONNECT"));
    }

    @Override
    public boolean isFireOff(int maxErrorCount) {
        return maxErrorCount >= 1;
    }

}
