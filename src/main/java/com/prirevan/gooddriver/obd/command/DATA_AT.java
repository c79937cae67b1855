/*
 * Base for AT commands. Parsing goes through analyzeAT, which receives only the normalized reply,
 * and support defaults to that reply containing OK. The sample constants are raw replies that
 * subclasses return from getResultStringSample.
 */
package com.prirevan.gooddriver.obd.command;

public abstract class DATA_AT extends DATA_ALL {

    static final String RESULT_OK = "OK\r\r>";
    static final String RESULT_NO_SUPPORT = "?\r\r>";
    private static final String RESULT_RESET = "\r\rLV RESET\r\r>";
    private static final String RESULT_START = "\r\rELM327 v1.5\r\r>";

    DATA_AT(String command) {
        super(command);
    }

    public static boolean isOK(String formatResultString) {
        return formatResultString != null
                && formatResultString.contains("OK");
    }

    public static boolean isError(String formatResultString) {
        return formatResultString != null
                && formatResultString.contains("ERROR");
    }

    protected void analyzeAT(String formatResultString) {
    }

    public abstract String getResultStringSample();

    @Override
    public boolean isSupport() {
        return isOK();
    }

    public final boolean isOK() {
        return isOK(getFormatResultString());
    }

    public final boolean isError() {
        return isError(getFormatResultString());
    }

    /**
     * Checks the raw reply, which must end with '>' and contain the command text, such as an
     * echoed ATCF.
     */
    public final boolean isDataSet() {
        String resultString = getResultString();
        if (resultString != null && resultString.endsWith(">")) {
            return resultString.contains(getCommand());
        }
        return false;
    }

    /**
     * These are exact matches against the raw reply, so extra or missing line endings fail the
     * test.
     */
    public final boolean isReset() {
        return RESULT_RESET.equals(getResultString()) || RESULT_START.equals(getResultString());
    }

    /**
     * Final here, so every AT subclass returns the text given at construction, prefix included.
     */
    @Override
    public final String getCommand() {
        return super.getSetCommand();
    }

    @Override
    protected final void doAnalyze(String resultString, String formatResultString) {
        analyzeAT(formatResultString);
    }

    @Override
    public final long getTimeOutMillisLimit() {
        return 3000;
    }
}
