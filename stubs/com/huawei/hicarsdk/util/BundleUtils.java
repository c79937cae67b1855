// Replacement for the HiCar SDK (not served by any registry), written from its callers.
package com.huawei.hicarsdk.util;

import android.os.Bundle;

/** Reads that tolerate a null bundle and values of the wrong type. */
public class BundleUtils {
    private BundleUtils() {
    }

    public static int getInt(Bundle bundle, String key) {
        return getInt(bundle, key, 0);
    }

    public static int getInt(Bundle bundle, String key, int defaultValue) {
        if (bundle == null || key == null) return defaultValue;
        Object value = bundle.get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public static String getString(Bundle bundle, String key, String defaultValue) {
        if (bundle == null || key == null) return defaultValue;
        Object value = bundle.get(key);
        return value instanceof String ? (String) value : defaultValue;
    }
}
