package com.prirevan.gooddriver.task.web.extra;

/**
 * The server answered with an error envelope; getError holds its code and message.
 */
public class WebResponseException extends Exception {

    private final AbsWebResponseResult error;

    public WebResponseException(AbsWebResponseResult error) {
        super(error == null ? null : error.getErrorCode() + ": " + error.getErrorMessage());
        this.error = error;
    }

    public AbsWebResponseResult getError() {
        return error;
    }
}
