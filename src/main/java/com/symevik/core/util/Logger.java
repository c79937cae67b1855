/*
 * Thin static front end to android.util.Log under one fixed tag. Output can be switched off
 * globally, and null messages are dropped.
 */
package com.symevik.core.util;

import android.util.Log;

/**
 * 日志记录器
 */
public final class Logger {
    private static String tag = "FastBle";
    /**
     * Public and mutable, so any caller can silence info, warn and error at once.
     */
    public static boolean enabled = true;

    public static void info(String info) {
        if (enabled) {
            if (info != null) {
                Log.i(tag, info);
            }
        }
    }

    public static void warn(String warn) {
        if (enabled) {
            if (warn != null) {
                Log.w(tag, warn);
            }
        }
    }

    public static void error(String error) {
        if (enabled) {
            if (error != null) {
                Log.e(tag, error);
            }
        }
    }
}
