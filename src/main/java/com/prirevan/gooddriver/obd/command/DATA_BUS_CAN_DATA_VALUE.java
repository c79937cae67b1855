/*
 * Parses exactly like DATA_BUS_CAN_DATA; only the type differs, and getDataCommand chooses it for
 * TYPE_DATA_VALUE entries.
 */
package com.prirevan.gooddriver.obd.command;

/**
 * 数值类 CAN 数据（如油量、里程）
 */
public class DATA_BUS_CAN_DATA_VALUE extends DATA_BUS_CAN_DATA {

    public DATA_BUS_CAN_DATA_VALUE(String command, int start, int length, float scale, float offset) {
        super(command, start, length, scale, offset);
    }

    public DATA_BUS_CAN_DATA_VALUE(String command, String canHeaderID, String canHeaderMask, int start, int length, float scale, float offset) throws Exception {
        super(command, canHeaderID, canHeaderMask, start, length, scale, offset);
    }
}
