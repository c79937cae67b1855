// Replacement for the HiCar SDK (not served by any registry), written from its callers.
package com.huawei.hicarsdk.job;

/** Work that waits for the connection to the car: run once bound, or told the car is not there. */
public interface PendingRequest {
    void execute();

    void remoteServiceNotRunning();
}
