/*
 * Base for response format errors. It keeps the DATA_ALL command, and the command's formatted
 * message becomes the exception message.
 */
package com.prirevan.gooddriver.obd.exception;

import com.prirevan.gooddriver.obd.command.DATA_ALL;

/**
 * 格式化异常基类
 */
public abstract class BaseDataFormatException extends Exception {
    private static final long serialVersionUID = 1L;

    private final DATA_ALL mCommand;

    public BaseDataFormatException(DATA_ALL command) {
        // The command must not be null, because getFormatMessage is called on it directly.
        super(command.getFormatMessage());
        this.mCommand = command;
    }

    public DATA_ALL getDATA_ALL() {
        return mCommand;
    }

}
