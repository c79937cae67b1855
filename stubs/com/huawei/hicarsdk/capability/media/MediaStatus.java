// Replacement for the HiCar SDK (not served by any registry), written from its callers.
package com.huawei.hicarsdk.capability.media;

import android.os.Bundle;

/** The car's media state as it reported it. */
public class MediaStatus {
    private final Bundle data;

    public MediaStatus(Bundle data) {
        this.data = data == null ? new Bundle() : data;
    }

    @Override
    public String toString() {
        return "MediaStatus" + data;
    }
}
