/*
 * Sends ATICAN; its sample reply is the OK string, not the unsupported marker that DATA_AT_CUSTOM
 * uses.
 */
package com.prirevan.gooddriver.obd.command;

/**
 * 重置CAN
 */
public class CAN_AT_ICAN extends CAN_AT_COMMAND {

    public CAN_AT_ICAN() {
        super("ICAN");
    }

    @Override
    public String getResultStringSample() {
        return RESULT_OK;
    }
}
