/*
 * Wraps android.util.Log: debug and info go out only when IS_DEBUG is set, while warnings and
 * errors always go out. A null message is logged as "null".
 */
package com.pelrovan.hudble.utils;

import android.util.Log;

/**
 * HUD SDK日志，IS_DEBUG 为 false 时只输出警告和错误
 */
public class HUDLog {

    /**
     * Public and mutable. Changing it affects every later call from any thread.
     */
    public static boolean IS_DEBUG = false;

    public static void d(String tag, String msg) {
        if (IS_DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (IS_DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
