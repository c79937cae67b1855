/*
 * ELM327 ST command with the number appended in decimal, e.g. ST19 or ST32.
 */
package com.prirevan.gooddriver.obd.command;

/**
 * 超时时间
 */
public class ELM327_AT_ST extends ELM327_AT_COMMAND {

    public static final int ST19 = 19;
    public static final int ST32 = 32;

    public ELM327_AT_ST(int options) {
        super("ST" + options);
    }

}
