/*
 * Device AT command LOFF, whose sample reply is OK followed by two carriage returns and the
 * prompt.
 */
package com.prirevan.gooddriver.obd.command;

/**
 * 关闭LON
 */
public class DEVICE_AT_LOFF extends DEVICE_AT_COMMAND {

    public DEVICE_AT_LOFF() {
        super("LOFF");
    }

    @Override
    public String getResultStringSample() {
        return "OK\r\r>";
    }

}
