/*
 * Base for CAN text commands whose text is never parsed: analyzeText always throws
 * UnsupportedOperationException, and isSupport always returns false, so these commands never count
 * as supported.
 */
package com.prirevan.gooddriver.obd.command;

/**
 * 其他CAN，不解析文本
 */
public abstract class DATA_BUS_CAN_TEXT_OTHER extends DATA_BUS_CAN_TEXT {

    public DATA_BUS_CAN_TEXT_OTHER(String command, String canHeaderID, String canHeaderMask) throws Exception {
        super(command, canHeaderID, canHeaderMask);
    }

    public DATA_BUS_CAN_TEXT_OTHER(String command) {
        super(command);
    }

    @Override
    protected void analyzeText(String text) {
        //不支持文本解析，直接抛出
        throw new UnsupportedOperationException("analyzeText(String) no support");
    }

    @Override
    public boolean isSupport() {
        return false;
    }

}
