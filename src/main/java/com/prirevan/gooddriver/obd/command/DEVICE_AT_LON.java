/*
 * Device AT command LON, whose sample reply is OK followed by two carriage returns and the prompt.
 */
package com.prirevan.gooddriver.obd.command;

/**
 * 打开LON
 */
public class DEVICE_AT_LON extends DEVICE_AT_COMMAND {

    public DEVICE_AT_LON() {
        super("LON");
    }

    @Override
    public String getResultStringSample() {
        return "OK\r\r>";
    }

}
