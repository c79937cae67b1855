/*
 * Base for CAN text commands that carry a VIN: analyzeText keeps a 34-character text together with
 * its decoding by MODE9_02_VIN.decodeVin, and isSupport is true once that decoding gives a
 * non-null value.
 */
package com.prirevan.gooddriver.obd.command;

/**
 * VIN
 */
public abstract class DATA_BUS_CAN_TEXT_VIN extends DATA_BUS_CAN_TEXT {

    public DATA_BUS_CAN_TEXT_VIN(String command, String canHeaderID, String canHeaderMask) throws Exception {
        super(command, canHeaderID, canHeaderMask);
    }

    public DATA_BUS_CAN_TEXT_VIN(String command) {
        super(command);
    }

    private String mVinString;

    private String mVin;

    @Override
    protected void analyzeText(String text) {
        // Text of any other length leaves both fields unchanged, so an earlier good read survives
        // a later reply of the wrong length.
        if (text.length() == 34) {//只处理长度为34的文本
            mVinString = text;
            mVin = MODE9_02_VIN.decodeVin(text);
        }
    }

    @Override
    public boolean isSupport() {
        return mVin != null;
    }

    public final String getVinString() {
        return mVinString;
    }

    public final String getVin() {
        return mVin;
    }

}
