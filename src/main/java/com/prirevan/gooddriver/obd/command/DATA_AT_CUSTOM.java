/*
 * Puts AT in front of the given text, so CF becomes ATCF; the sample reply is the unsupported
 * marker.
 */
package com.prirevan.gooddriver.obd.command;

/**
 * 用getCommand()获取指令
 */
public class DATA_AT_CUSTOM extends DATA_AT {

    DATA_AT_CUSTOM(String command) {
        super("AT" + command);
    }

    @Override
    public String getResultStringSample() {
        return RESULT_NO_SUPPORT;
    }
}
