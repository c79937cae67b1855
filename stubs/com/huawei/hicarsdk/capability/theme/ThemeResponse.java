// Replacement for the HiCar SDK (not served by any registry), written from its callers.
package com.huawei.hicarsdk.capability.theme;

/** The car's theme, or the error that kept it from answering. */
public class ThemeResponse {
    private final int errorCode;
    private final String errorDes;
    private final ThemeConfig themeConfig;

    public ThemeResponse(int errorCode, String errorDes) {
        this.errorCode = errorCode;
        this.errorDes = errorDes;
        this.themeConfig = ThemeConfig.UNKNOWN;
    }

    public ThemeResponse(ThemeConfig themeConfig) {
        this.errorCode = 0;
        this.errorDes = "";
        this.themeConfig = themeConfig;
    }

    @Override
    public String toString() {
        return "ThemeResponse(" + errorCode + ", " + errorDes + ", " + themeConfig + ")";
    }
}
