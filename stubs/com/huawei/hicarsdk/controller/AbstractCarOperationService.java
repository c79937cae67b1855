// Replacement for the HiCar SDK (not served by any registry), written from its callers.
package com.huawei.hicarsdk.controller;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.huawei.hicarsdk.util.LogUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * The service the car binds: its calls reach the app's overrides on the main thread. Unknown
 * methods answer errorCode 501.
 */
public abstract class AbstractCarOperationService extends Service {
    private static final String TAG = "AbstractCarOperationService ";

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final ICarOperation.Stub mBinder = new ICarOperation.Stub() {
        @Override
        public Bundle call(final String method, final Bundle data) {
            FutureTask<Bundle> task = new FutureTask<>(new Callable<Bundle>() {
                @Override
                public Bundle call() {
                    return dispatch(method, data == null ? new Bundle() : data);
                }
            });
            if (Looper.myLooper() == Looper.getMainLooper()) {
                task.run();
            } else {
                mHandler.post(task);
            }
            try {
                return task.get();
            } catch (Exception e) {
                LogUtils.e(TAG, "call " + method + " failed: " + e);
                return result(500);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    private Bundle dispatch(String method, Bundle data) {
        LogUtils.i(TAG, "car calls " + method);
        switch (method == null ? "" : method) {
            case "callBackApp":
                callBackApp(data);
                return result(0);
            case "callMediaStart":
                return orEmpty(callMediaStart(data));
            case "callMediaRestart":
                return orEmpty(callMediaRestart(data));
            case "callMediaDestroy":
                return orEmpty(callMediaDestroy(data));
            case "hiCarStarted":
                hiCarStarted(data);
                return result(0);
            case "hiCarStopped":
                hiCarStopped(data);
                return result(0);
            case "isKeepConnect": {
                Bundle result = result(0);
                result.putBoolean("isKeepConnect", isKeepConnect());
                return result;
            }
            case "removeCard":
                removeCard(data.getInt("cardId", -1));
                return result(0);
            default:
                return result(501);
        }
    }

    private static Bundle orEmpty(Bundle bundle) {
        return bundle != null ? bundle : new Bundle();
    }

    private static Bundle result(int errorCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("errorCode", errorCode);
        return bundle;
    }

    public abstract void callBackApp(Bundle bundle);

    public abstract Bundle callMediaStart(Bundle bundle);

    public abstract Bundle callMediaRestart(Bundle bundle);

    public abstract Bundle callMediaDestroy(Bundle bundle);

    public abstract void hiCarStarted(Bundle bundle);

    public abstract void hiCarStopped(Bundle bundle);

    public abstract boolean isKeepConnect();

    public abstract void removeCard(int cardId);
}
