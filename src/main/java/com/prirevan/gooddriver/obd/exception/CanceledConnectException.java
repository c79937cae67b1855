/*
 * Cancellation exception for connections; it carries only a detail message.
 */
package com.prirevan.gooddriver.obd.exception;

/**
 * 连接被取消异常
 */
public class CanceledConnectException extends BaseCanceledException {
    private static final long serialVersionUID = 1L;

    public CanceledConnectException(String detailMessage) {
        super(detailMessage);
    }

}
