/*
 * Channel timeout built either from a DATA_ALL, whose formatted message becomes the text, or from
 * plain text, in which case getData is null.
 */
package com.prirevan.gooddriver.obd.exception;

import com.prirevan.gooddriver.obd.command.DATA_ALL;

/**
 * 通道超时异常
 *
 */
public class ChannelTimeOutException extends BaseChannelIOException {
    private static final long serialVersionUID = 1L;

    public ChannelTimeOutException(DATA_ALL data) {
        super(data);
    }

    public ChannelTimeOutException(String detailMessage) {
        super(detailMessage);
    }
}
