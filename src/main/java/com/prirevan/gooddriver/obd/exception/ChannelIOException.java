/*
 * Channel failure that keeps an IOException as its cause and has no DATA_ALL attached.
 */
package com.prirevan.gooddriver.obd.exception;

import java.io.IOException;

/**
 * 通道IO异常
 *
 */
public class ChannelIOException extends BaseChannelIOException {
    private static final long serialVersionUID = 1L;

    public ChannelIOException(IOException e) {
        super(e);
    }

}
