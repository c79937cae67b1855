// Replacement for the HiCar SDK (not served by any registry), written from its callers.
package com.huawei.hicarsdk.connect;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The car's card service as the app sees it once bound: each call names a method and carries a
 * bundle, and answers with a bundle holding "errorCode" (0 success) when it answers at once.
 */
public interface ICardService extends IInterface {
    /** The action the car's card service is bound with, in the car's package. */
    String ACTION = "com.huawei.hicar.ACTION_CARD_SERVICE";
    String PACKAGE = "com.huawei.hicar";

    Bundle call(String method, Bundle data);

    /** The car side. */
    abstract class Stub extends Binder implements ICardService {
        public static final String DESCRIPTOR = "com.huawei.hicarsdk.connect.ICardService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICardService asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ICardService ? (ICardService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
