// Replacement for the HiCar SDK (not served by any registry), written from its callers.
package com.huawei.hicarsdk.capability.params;

import android.os.Bundle;

/** The parameters of one request, as a bundle. */
public abstract class AbstractParams {
    public abstract Bundle getData();
}
