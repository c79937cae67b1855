/*
 * Base for every command: it holds the command text, the raw reply and a normalized copy, and runs
 * subclass parsing when a reply arrives. setResultString is the single entry point; it stores the
 * reply, normalizes it, then calls doAnalyze and then onResult, in that order.
 */
package com.prirevan.gooddriver.obd.command;

public abstract class DATA_ALL {

    public static final byte RESULT_END = '>';

    private final String mCommand;
    private String mResultString = null;
    private String mFormatResultString = null;

    /**
     * Set by callers through setTime; nothing in this class reads it.
     */
    private int mTime = 0;

    DATA_ALL(String command) {
        if (command == null)
            throw new NullPointerException("command cannot be null");
        mCommand = command;
    }

    public String getCommand() {
        return getSetCommand();
    }

    final String getSetCommand() {
        return mCommand;
    }

    public final boolean hasResult() {
        return mResultString != null;
    }

    public final void setResultString(String resultString) {
        this.mResultString = resultString;
        // Normalizing removes line feeds, carriage returns, spaces and '>' and then trims, so 41
        // 0C 1A F8 followed by two carriage returns and > becomes 410C1AF8. A null reply clears
        // both strings.
        if (mResultString == null)
            mFormatResultString = null;
        else
            mFormatResultString = mResultString.replace("\n", "").replace("\r", "").replace(" ", "").replace(">", "").trim();
        // doAnalyze runs before onResult, so onResult sees the state already parsed.
        doAnalyze(this.mResultString, mFormatResultString);
        onResult(this);
    }

    public final String getResultString() {
        return mResultString;
    }

    public final String getFormatResultString() {
        return mFormatResultString;
    }

    protected abstract void doAnalyze(String resultString, String formatResultString);

    protected void onResult(DATA_ALL data) {
    }

    public final int getTime() {
        return mTime;
    }

    public final void setTime(int time) {
        this.mTime = time;
    }

    /**
     * Zero by default; AT commands override it with 3000.
     */
    public long getTimeOutMillisLimit() {
        return 0;
    }

    public abstract boolean isSupport();//是否读取成功

    @Override
    public String toString() {
        return getFormatMessage();
    }

    public final String getFormatMessage() {
        return " send " + getCommand() + " and read " + getFormatResultString();
    }

    public final String getMessage() {
        return " send " + getCommand() + " and read " + getResultString();
    }
}
