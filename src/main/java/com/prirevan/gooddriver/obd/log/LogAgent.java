/*
 * Routes app log text to one pluggable LogHandler held by a lazily created singleton. The
 * tag-based e, w, i and d helpers go straight to android.util.Log and bypass the handler. Callers
 * install the handler once with init; writeLog calls made before that, or after a null handler is
 * set, are dropped.
 */
package com.prirevan.gooddriver.obd.log;

import android.util.Log;

public class LogAgent {

    private static volatile LogAgent sLogAgent = null;
    private LogHandler mHandler; // 输出日志

    public static void init(LogHandler handler) {
        LogAgent.getInstance().setHandler(handler);
    }

    public static void writeLog(String msg) {
        LogAgent.getInstance()._Log(msg);
    }

    public static void e(String tag, String msg, Exception e) {
        Log.e(tag, msg, e);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static LogAgent getInstance() {
        if (sLogAgent == null) {
            synchronized (LogAgent.class) {
                // Double-checked locking on the volatile field makes concurrent first callers
                // share one instance.
                if (sLogAgent == null) sLogAgent = new LogAgent();
            }
        }
        return sLogAgent;
    }

    public void setHandler(LogHandler handler) {
        mHandler = handler;
    }

    public LogHandler getLogHandler() {
        return mHandler;
    }

    private void _Log(String msg) {
        if (mHandler != null) mHandler.log(msg);
    }

}
