/*
 * Sends ATACC and decodes the payload after the '|' into an array of doubles, keeping the payload
 * text too. Support means decoding produced an array.
 */
package com.prirevan.gooddriver.obd.command;

import com.prirevan.gooddriver.obd.acc.AccResolving;

public class ACC_AT_ACC extends ACC_AT_COMMAND {

    private double[] values = null;
    private String mValidFormatResultString = null;

    public ACC_AT_ACC() {
        super("ACC");
    }

    @Override
    protected void analyzeAT(String formatResultString) {
        super.analyzeAT(formatResultString);

        // Both fields are cleared first, so a reply that fails a later step cannot keep values
        // from an earlier reply.
        mValidFormatResultString = null;
        values = null;

        try {
            // the payload follows the '|' separator
            int index = formatResultString.indexOf('|');
            if (index >= 0) {
                formatResultString = formatResultString.substring(index + 1);
                // This exact payload returns early with both fields null, so isSupport reports
                // false.
                if (formatResultString.equals("7d07d07d0,0,0,0"))
                    return;
                // Stored before decoding, so if responseReCode throws, getAccValidString still
                // returns the payload while isSupport is false.
                mValidFormatResultString = formatResultString;
                values = AccResolving.responseReCode(formatResultString);
            }
        } catch (Exception e) {
        }
    }

    public String getAccValidString() {
        return mValidFormatResultString;
    }

    @Override
    public final boolean isSupport() {
        return values != null;
    }

    public double[] getValues() {
        return values;
    }
}
