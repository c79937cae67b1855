/*
 * Text CAN reading: analyzeCAN is final and passes the hex after the answer head unchanged to
 * analyzeText, so subclasses only have to decode the text.
 */
package com.prirevan.gooddriver.obd.command;

/**
 * 文本类 CAN 数据（如 VIN）：报文头之后的数据作为十六进制文本交给子类
 */
public abstract class DATA_BUS_CAN_TEXT extends DATA_BUS_CAN {

    public DATA_BUS_CAN_TEXT(String command) {
        super(command);
    }

    public DATA_BUS_CAN_TEXT(String command, String canHeaderID, String canHeaderMask) throws Exception {
        super(command, canHeaderID, canHeaderMask);
    }

    @Override
    protected final void analyzeCAN(String data) {
        analyzeText(data);
    }

    protected abstract void analyzeText(String text);
}
