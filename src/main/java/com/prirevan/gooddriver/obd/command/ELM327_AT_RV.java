/*
 * Reads the supply voltage with RV and parses the reply into a float. The time and off flag are
 * plain state that callers set and read next to the reading.
 */
package com.prirevan.gooddriver.obd.command;

public class ELM327_AT_RV extends ELM327_AT_COMMAND {

    public static final float STABLE_VALUE = 14.0f;//稳定电压值
    public static final float SKIP_RANGE = 1.5f;
    public static final int MAX_COUNT = 80;//80次

    /**
     * Starts at ERROR_VALUE and returns to it on any reply without "V" or with a number that does
     * not parse.
     */
    private float value = DATA_VALUE.ERROR_VALUE;
    private long systemTime = 0;
    private boolean isOff = false;

    public ELM327_AT_RV() {
        super("RV");
    }

    @Override
    protected void analyzeAT(String resultString) {
        super.analyzeAT(resultString);
        try {
            // Every "V" is removed before parsing, e.g. the sample "V14.5" becomes 14.5.
            if (resultString.contains("V")) {
                value = Float.parseFloat(resultString.replace("V", ""));
            } else {
                value = DATA_VALUE.ERROR_VALUE;
            }
        } catch (Exception ignored) {
            value = DATA_VALUE.ERROR_VALUE;
        }
    }

    @Override
    public final boolean isSupport() {
        // Requires a value that is neither marker and that MODE1_42_VPWR.isVoltageSupport accepts.
        return DATA_VALUE.isSupport(value) && MODE1_42_VPWR.isVoltageSupport(value);
    }

    public final float getValue() {
        return value;
    }

    public final long getSystemTime() {
        return systemTime;
    }

    public final void setSystemTime(long systemTime) {
        this.systemTime = systemTime;
    }

    public boolean isOff() {
        return isOff;
    }

    public void setOff(boolean off) {
        isOff = off;
    }

    @Override
    public final String getResultStringSample() {
        return "V14.5";
    }

}
