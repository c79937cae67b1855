package com.prirevan.gooddriver.obd.command;

/**
 * ring=true sends "ATRD0"; false sends "ATRD1".
 */
public class CAN_AT_RD extends CAN_AT_COMMAND {

    public CAN_AT_RD(boolean ring) {
        super("RD" + (ring ? 0 : 1));
    }
}
