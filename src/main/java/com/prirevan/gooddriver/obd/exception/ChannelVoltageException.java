/*
 * Channel failure whose message is the voltage string passed in; getData is always null.
 */
package com.prirevan.gooddriver.obd.exception;

/**
 * 电压下降异常
 *
 */
public class ChannelVoltageException extends BaseChannelIOException {
    private static final long serialVersionUID = 1L;

    public ChannelVoltageException(String voltage) {
        super(voltage);
    }

}
