package com.prirevan.gooddriver.model.json;

import com.prirevan.gooddriver.obd.command.DATA_BUS_OBD;

import com.prirevan.gooddriver.model.BaseJson;

/**
 * Field names are the JSON keys.
 */
public class USER_CLEAR_ITEM extends BaseJson
{
    /**
     * OBD类型（模式 << 8 | PID）
     */
    private int TYPE;
    private float VALUE;
    private boolean SUPPORT;


    /**
     * One OBD value as read: its type, value and whether the vehicle answered it.
     */
    public static USER_CLEAR_ITEM fromObd(DATA_BUS_OBD obd)
    {
        USER_CLEAR_ITEM item = new USER_CLEAR_ITEM();
        item.TYPE = obd.getType();
        item.SUPPORT = obd.isSupport();
        item.VALUE = item.SUPPORT ? obd.getValue() : 0;
        return item;
    }
}
