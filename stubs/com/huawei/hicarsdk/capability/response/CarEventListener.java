// Replacement for the HiCar SDK (not served by any registry), written from its callers.
package com.huawei.hicarsdk.capability.response;

public interface CarEventListener<T> {
    void onListener(T event);

    void onDisconnect();
}
