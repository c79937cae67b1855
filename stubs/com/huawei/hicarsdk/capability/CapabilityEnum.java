// Replacement for the HiCar SDK (not served by any registry), written from its callers.
package com.huawei.hicarsdk.capability;

/** The car capabilities a request or listener addresses. */
public enum CapabilityEnum {
    CAR_HICAR_LIFECYCLE, CAR_MEDIA_SERVICE, CAR_STATUS, CAR_THEME, PLUGIN_SERVICE
}
