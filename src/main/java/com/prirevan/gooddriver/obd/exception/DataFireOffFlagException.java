/*
 * Engine-off error that sorts a DATA_BUS_OBD result by its flag text. isFireOff becomes true only
 * once the error count reaches 5, and the static check lets callers test a command without
 * building the exception.
 */
package com.prirevan.gooddriver.obd.exception;

import com.prirevan.gooddriver.obd.command.DATA_BUS_OBD;

/**
 * 熄火标志异常（譬如收到NODATA等）
 *
 */
public class DataFireOffFlagException extends BaseDataFireOffException {
    private static final long serialVersionUID = 1L;

    /**
     * 无效标志
     */
    public static final int TYPE_NONE = 0;
    /**
     * NODATA
     */
    public static final int TYPE_NODATA = 1;
    /**
     * CANERROR
     */
    public static final int TYPE_CANERROR = 2;
    /**
     * 7F01
     */
    public static final int TYPE_7F01 = 3;
    /**
     * BUSINIT
     */
    public static final int TYPE_BUS_INIT = 4;
    /**
     * 空字符串
     */
    public static final int TYPE_EMPTY = 5;
    /**
     * DATA_EMPTY
     */
    public static final int TYPE_DATA_EMPTY = 6;

    /**
     * Sentinel meaning the type has not been worked out yet.
     */
    private static final int TYPE_INIT = -1;

    private int type = TYPE_INIT;

    public DataFireOffFlagException(DATA_BUS_OBD command, int type) {
        super(command);

        this.type = type;
    }

    public DataFireOffFlagException(DATA_BUS_OBD command) {
        this(command, TYPE_INIT);
    }

    /**
     * When no type was given, it is worked out from the command on the first call and then kept in
     * the field.
     */
    public int getType() {
        if (type == TYPE_INIT) type = getType((DATA_BUS_OBD) getDATA_ALL());
        return type;
    }

    /**
     * Checks run in order and the first match wins; a null result gives TYPE_NONE. For command
     * "ABC", both "NODATA" and "ABCNODATA" give TYPE_NODATA. "BUSINITNODATA" fails that exact
     * match and falls through to TYPE_BUS_INIT.
     */
    private static int getType(DATA_BUS_OBD command) {
        String string = command.getFormatResultString();
        if (string == null) return TYPE_NONE;
        if (string.endsWith("NODATA")
                && (string.equals("NODATA") || string.equals(command.getCommand() + "NODATA")))
            return TYPE_NODATA;
        if (string.endsWith("CANERROR")
                && (string.equals("CANERROR") || string.equals(command.getCommand() + "CANERROR")))
            return TYPE_CANERROR;
        // The string must be exactly six characters and start with 7F01, for example "7F0112";
        // longer strings with the same start do not match.
        if (string.length() == 6 && string.substring(0, 4).equals("7F01")) return TYPE_7F01;
        if (string.contains("BUSINIT")) return TYPE_BUS_INIT;
        if (string.equals("")) return TYPE_EMPTY;

        return TYPE_NONE;
    }

    public static boolean isFireOffFlag(DATA_BUS_OBD command) {
        // True when any flag is recognised, including an empty result string.
        return getType(command) != TYPE_NONE;
    }

    @Override
    public boolean isFireOff(int maxErrorCount) {
        return maxErrorCount >= 5;
    }

}
