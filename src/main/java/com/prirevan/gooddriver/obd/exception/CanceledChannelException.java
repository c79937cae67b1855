/*
 * Cancellation exception for channels; it carries only a detail message.
 */
package com.prirevan.gooddriver.obd.exception;

/**
 * 通道被取消异常
 */
public class CanceledChannelException extends BaseCanceledException {
    private static final long serialVersionUID = 1L;

    public CanceledChannelException(String detailMessage) {
        super(detailMessage);
    }

}
