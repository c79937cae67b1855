/*
 * Sends ATKM and reads the reply as a six-character hexadecimal count; for example, 0186A0 gives
 * 100000.
 */
package com.prirevan.gooddriver.obd.command;

/**
 * 读取累计里程
 */
public class CAN_AT_KM extends CAN_AT_COMMAND {

    // 累计行驶里程
    private int value = -999999;

    public CAN_AT_KM() {
        super("KM");
    }

    @Override
    protected void analyzeAT(String formatResultString) {
        super.analyzeAT(formatResultString);
        try {
            // Any other length, a null reply or bad hex stores -989999, which stays distinct from
            // the initial -999999 set before any reply.
            if (formatResultString.length() == 6) {
                value = Integer.parseInt(formatResultString, 16);
            } else {
                value = -989999;
            }
        } catch (Exception e) {
            value = -989999;
        }
    }

    @Override
    public final boolean isSupport() {
        // Support also requires the value to lie between 1 and 500000.
        return DATA_VALUE.isSupport(value) && value > 0 && value <= 500000;
    }

    public final int getValue() {
        return value;
    }
}
