package com.prirevan.gooddriver.tool;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Writes uncaught exceptions to the log file before the system handles them.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler(Thread.UncaughtExceptionHandler defaultHandler) {
        mDefaultHandler = defaultHandler;
    }

    /**
     * Installs the handler once; a second call keeps the first.
     */
    public static synchronized void handleCrash() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current instanceof CrashHandler) return;
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(current));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            LogHelper.write("crash in " + thread.getName() + "\r\n" + getStackTrace(throwable));
        } catch (Throwable ignored) {
            // The crash itself is what matters; a failed log write must not hide it.
        }
        if (mDefaultHandler != null) mDefaultHandler.uncaughtException(thread, throwable);
    }

    /**
     * The exception's full stack trace, causes included.
     */
    public static String getErrorMessage(Exception e) {
        return getStackTrace(e);
    }

    private static String getStackTrace(Throwable throwable) {
        if (throwable == null) return "";
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
