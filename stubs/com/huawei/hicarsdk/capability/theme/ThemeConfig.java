// Replacement for the HiCar SDK (not served by any registry), written from its callers.
package com.huawei.hicarsdk.capability.theme;

/** The car screen's theme. */
public enum ThemeConfig {
    UNKNOWN(-1), DAY(0), NIGHT(1);

    private final int value;

    ThemeConfig(int value) {
        this.value = value;
    }

    public static ThemeConfig getEnum(int value) {
        for (ThemeConfig config : values()) {
            if (config.value == value) return config;
        }
        return UNKNOWN;
    }
}
