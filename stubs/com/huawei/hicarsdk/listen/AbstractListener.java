// Replacement for the HiCar SDK (not served by any registry), written from its callers.
package com.huawei.hicarsdk.listen;

import android.os.Bundle;

import com.huawei.hicarsdk.capability.response.CarEventListener;

/** Turns the car's event bundles into the listener's type. */
public abstract class AbstractListener<T> {
    private final CarEventListener<T> mListener;

    public AbstractListener(CarEventListener<T> listener) {
        mListener = listener;
    }

    public abstract T conversionCarEvent(Bundle resultData);

    void onCarEvent(Bundle data) {
        if (mListener != null) mListener.onListener(conversionCarEvent(data));
    }

    void onDisconnect() {
        if (mListener != null) mListener.onDisconnect();
    }
}
