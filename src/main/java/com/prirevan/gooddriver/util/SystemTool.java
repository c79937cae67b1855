package com.prirevan.gooddriver.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * The phone's model, system version and id as reported to the server.
 */
public class SystemTool {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
