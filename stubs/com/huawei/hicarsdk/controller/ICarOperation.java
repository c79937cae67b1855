// Replacement for the HiCar SDK (not served by any registry), written from its callers.
package com.huawei.hicarsdk.controller;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The app's car operation service as the car sees it once bound: each call names a method
 * (callBackApp, callMediaStart, callMediaRestart, callMediaDestroy, hiCarStarted, hiCarStopped,
 * isKeepConnect, removeCard) and carries a bundle; the answer is a bundle.
 */
public interface ICarOperation extends IInterface {
    Bundle call(String method, Bundle data);

    abstract class Stub extends Binder implements ICarOperation {
        public static final String DESCRIPTOR = "com.huawei.hicarsdk.controller.ICarOperation";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICarOperation asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ICarOperation ? (ICarOperation) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
