/*
 * A byte-payload command whose support is worked out from the formatted reply at each call, since
 * doAnalyze keeps no parsed state.
 */
package com.prirevan.gooddriver.obd.command;

public class BYTE_BOOT extends DATA_BYTE {

    public BYTE_BOOT(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected void doAnalyze(String resultString, String formatResultString) {
    }

    @Override
    public boolean isSupport() {
        String formatResultString = getFormatResultString();
        if (formatResultString != null) {
            // The reply must parse as a decimal integer. A null reply or a parse failure gives
            // false, and only a getResult of 1 gives true.
            try {
                int result = DEVICE_AT_BOOT.getResult(Integer.parseInt(formatResultString));
                if (result == 1) {
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }
}
