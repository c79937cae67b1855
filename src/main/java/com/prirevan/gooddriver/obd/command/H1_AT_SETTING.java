/*
 * Builds a setting command from an operation, a two-digit type and an optional value, and keeps
 * the type and a separately stored reply value.
 */
package com.prirevan.gooddriver.obd.command;

/**
 * H1设备的设置项：命令为 AT + 操作 + 两位类型号，如 "ATRD01"
 */
public class H1_AT_SETTING extends H1_AT_ {

    private final String mType;
    private String mValue = null;

    public H1_AT_SETTING(String command, String type) {
        this(command, type, "");
    }

    /**
     * The value is only appended to the command text; mValue stays null until setValue is called.
     */
    H1_AT_SETTING(String command, String type, String value) {
        super(command + type + value);
        mType = type;
    }

    public final String getType() {
        return mType;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        mValue = value;
    }

    /**
     * 数值形式，无值或不是数字时为 DATA_VALUE.NAN_VALUE
     */
    public int valueInt() {
        if (mValue == null) return DATA_VALUE.NAN_VALUE;
        try {
            // For example, "0120" gives 120.
            return Integer.parseInt(mValue);
        } catch (NumberFormatException e) {
            return DATA_VALUE.NAN_VALUE;
        }
    }
}
