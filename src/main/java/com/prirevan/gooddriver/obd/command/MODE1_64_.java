/*
 * Decodes five bytes from the first line holding at least ten hex characters and offsets each by
 * 125, so "7D7E7C0000" gives 0, 1, -1, -125, -125. It never calls setValue, so the result is
 * reached only through getValues, and support follows hasData().
 */
package com.prirevan.gooddriver.obd.command;

public class MODE1_64_ extends OBD_MODE1 {

    /**
     * Null until a line of ten or more characters is parsed; each later parse replaces the whole
     * array.
     */
    private int[] values = null;

    public MODE1_64_() {
        super(0x64);
    }

    @Override
    protected void analyzeOBD(String[] lineArray) {
        for (String result : lineArray) {
            if (result.length() >= 10) {
                String _b0 = result.substring(0, 2);
                String _b1 = result.substring(2, 4);
                String _b2 = result.substring(4, 6);
                String _b3 = result.substring(6, 8);
                String _b4 = result.substring(8, 10);

                int b0 = Integer.parseInt(_b0, 16);
                int b1 = Integer.parseInt(_b1, 16);
                int b2 = Integer.parseInt(_b2, 16);
                int b3 = Integer.parseInt(_b3, 16);
                int b4 = Integer.parseInt(_b4, 16);

                values = new int[5];

                values[0] = b0 - 125;
                values[1] = b1 - 125;
                values[2] = b2 - 125;
                values[3] = b3 - 125;
                values[4] = b4 - 125;
                return;
            }
        }
    }

    @Override
    public final boolean isSupport() {
        return hasData();
    }

    /**
     * Returns the stored array itself, so callers share it and must handle null.
     */
    public int[] getValues() {
        return values;
    }
}
