/*
 * Base for channel I/O failures. It can carry the DATA_ALL exchange involved in the failure.
 */
package com.prirevan.gooddriver.obd.exception;

import com.prirevan.gooddriver.obd.command.DATA_ALL;

import java.io.IOException;

/**
 * 通道IO异常
 */
public abstract class BaseChannelIOException extends Exception {
    private static final long serialVersionUID = 1L;

    private final DATA_ALL mData;

    /**
     * A null data gives an empty message; otherwise the data's formatted message is used.
     */
    BaseChannelIOException(DATA_ALL data) {
        super(data == null ? "" : data.getFormatMessage());
        this.mData = data;
    }

    BaseChannelIOException(String detailMessage) {
        super(detailMessage);
        this.mData = null;
    }

    /**
     * Keeps the IOException as the cause. As with the String constructor, getData then returns
     * null.
     */
    BaseChannelIOException(IOException e) {
        super(e);
        this.mData = null;
    }

    public DATA_ALL getData() {
        return mData;
    }

}
