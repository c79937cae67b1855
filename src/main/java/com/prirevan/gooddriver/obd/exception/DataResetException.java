/*
 * Format error for responses that isResetFlag recognises, carrying the DATA_BUS_OBD command.
 */
package com.prirevan.gooddriver.obd.exception;

import com.prirevan.gooddriver.obd.command.DATA_BUS_OBD;

/**
 * 数据重置（譬如收到LVRESET, ELM 327 v**等）异常
 *
 */
public class DataResetException extends BaseDataFormatException {
    private static final long serialVersionUID = 1L;

    public DataResetException(DATA_BUS_OBD command) {
        super(command);
    }

    /**
     * "ERR" counts only when it is not part of "ERROR", so "CANERROR" is rejected. "LVRESET" and
     * "ELM327v1.5" must match the whole string, and null gives false.
     */
    public static boolean isResetFlag(String string) {
        return (string != null && ((string.contains("ERR") && !string.contains("ERROR")) || string
                .equals("LVRESET") || string.equals("ELM327v1.5")));
    }

}
