package com.prirevan.gooddriver.module.phone;

import android.os.Build;

import java.util.Locale;

/**
 * What kind of device the app runs on, read once from the build properties. False and 0 make the
 * app behave as on a plain phone.
 */
public class PhoneHelper {

    /**
     * A car-mirror system by Hebu: always a rearview device.
     */
    public static final boolean isHebuSystem = has("hebu");

    public static final boolean isMIUI = Build.MANUFACTURER != null && Build.MANUFACTURER.equalsIgnoreCase("Xiaomi");

    public static final boolean isSamsung = Build.MANUFACTURER != null && Build.MANUFACTURER.equalsIgnoreCase("samsung");

    /**
     * SmartOrange car units have a landscape screen; activities turn to landscape there.
     */
    public static final boolean isSmartOrange = has("smartorange");

    /**
     * -1 phone, 0 not fixed (RearviewDeviceManager decides from the screen), 1 rearview.
     */
    public static final int deviceType = isHebuSystem || isSmartOrange ? 1 : 0;

    /**
     * Mirror screens are wide strips: landscape with the width at least 2.5 times the height
     * (1280 x 480). Phones, either way round, are narrower.
     */
    public static boolean isRearview(int widthPixels, int heightPixels) {
        return heightPixels > 0 && widthPixels > heightPixels && widthPixels * 2L >= heightPixels * 5L;
    }

    private static boolean has(String name) {
        String[] values = {Build.MANUFACTURER, Build.BRAND, Build.MODEL, Build.PRODUCT};
        for (String value : values) {
            if (value != null && value.toLowerCase(Locale.US).replace(" ", "").contains(name)) return true;
        }
        return false;
    }
}
