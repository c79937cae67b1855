// Replacement for the HiCar SDK (not served by any registry), written from its callers.
package com.huawei.hicarsdk.event;

import android.os.Bundle;

import com.huawei.hicarsdk.capability.response.RequestCallBack;
import com.huawei.hicarsdk.event.callback.EventCallBack;

/** Turns the car's result bundle into the caller's type and hands it over. */
public abstract class AbstractEventCallback<T> implements EventCallBack {
    private final RequestCallBack<T> mCallBack;

    public AbstractEventCallback(RequestCallBack<T> callBack) {
        mCallBack = callBack;
    }

    public abstract T conversionResponse(Bundle resultData);

    @Override
    public void onResult(Bundle result) {
        if (mCallBack != null) mCallBack.onResult(conversionResponse(result == null ? new Bundle() : result));
    }
}
