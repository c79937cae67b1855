/*
 * Device AT command made of "CA" followed by the given CAN ID text.
 */
package com.prirevan.gooddriver.obd.command;

public class DEVICE_AT_CA extends DEVICE_AT_COMMAND {

    public DEVICE_AT_CA(String canID) {
        super("CA" + canID);
    }

}
