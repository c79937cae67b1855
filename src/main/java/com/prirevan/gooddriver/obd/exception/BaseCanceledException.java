/*
 * Base for the cancellation exceptions. Its package-private constructor means only classes in this
 * package can subclass it.
 */
package com.prirevan.gooddriver.obd.exception;

/**
 * 被取消异常
 */
public abstract class BaseCanceledException extends Exception {
    private static final long serialVersionUID = 1L;

    BaseCanceledException(String detailMessage) {
        super(detailMessage);
    }

}
