// Replacement for the HiCar SDK (not served by any registry), written from its callers.
package com.huawei.hicarsdk.capability.lifecycle;

public interface IHiCarLifeCycleMonitor {
    void onHiCarStarted();

    void onHiCarStopped();
}
