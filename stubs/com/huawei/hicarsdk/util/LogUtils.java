// Replacement for the HiCar SDK (not served by any registry), written from its callers.
package com.huawei.hicarsdk.util;

import android.util.Log;

public class LogUtils {
    private static final String PREFIX = "HiCarSdk ";

    private LogUtils() {
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }
}
