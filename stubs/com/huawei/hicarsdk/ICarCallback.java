// Replacement for the HiCar SDK (not served by any registry), written from its callers.
package com.huawei.hicarsdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** What the car calls back on the app: actions with a bundle, disconnect and queries. */
public interface ICarCallback extends IInterface {
    void callBack(String action, Bundle data) throws RemoteException;

    void disconnect() throws RemoteException;

    Bundle query(String action, Bundle data) throws RemoteException;

    /** The app side; the car reaches it through asInterface on the binder it was given. */
    abstract class Stub extends Binder implements ICarCallback {
        public static final String DESCRIPTOR = "com.huawei.hicarsdk.ICarCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The callback behind a binder of this process, or null. */
        public static ICarCallback asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ICarCallback ? (ICarCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
