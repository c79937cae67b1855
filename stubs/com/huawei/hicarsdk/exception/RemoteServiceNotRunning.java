// Replacement for the HiCar SDK (not served by any registry), written from its callers.
package com.huawei.hicarsdk.exception;

public class RemoteServiceNotRunning extends Exception {
    public RemoteServiceNotRunning() {
        super("HiCar service is not running");
    }
}
