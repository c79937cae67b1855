// Replacement for the HiCar SDK (not served by any registry), written from its callers.
package com.huawei.hicarsdk.connect;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.huawei.hicarsdk.ICarCallback;
import com.huawei.hicarsdk.builder.CardMgr;
import com.huawei.hicarsdk.event.callback.ResultStore;
import com.huawei.hicarsdk.job.PendingRequest;
import com.huawei.hicarsdk.listen.ListenCentre;
import com.huawei.hicarsdk.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's connection to the car's card service. Requests made before the service is bound wait
 * and run once it is; if binding fails or the car gives no service, each is told so.
 */
public class HiCarConnector {
    private static final String TAG = "HiCarConnector ";

    private static HiCarConnector sInstance;

    private final Context mContext;
    private final List<PendingRequest> mPending = new ArrayList<>();
    private ICardService mService;
    private boolean mBinding;

    /** Receives the results and events of this app's requests. */
    private final ICarCallback.Stub mEventCallback = new ICarCallback.Stub() {
        @Override
        public void callBack(String action, Bundle data) {
            if ("HiCarEventResult".equals(action)) {
                ResultStore.getInstance().onResult(data);
            } else if ("HiCarEventChange".equals(action)) {
                ListenCentre.getInstance().eventChanged(data);
            } else if ("HiCarStopped".equals(action)) {
                CardMgr.disconnect();
            }
        }

        @Override
        public void disconnect() {
            CardMgr.disconnect();
        }

        @Override
        public Bundle query(String action, Bundle data) {
            return new Bundle();
        }
    };

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mBinding = false;
            mService = ICardService.Stub.asInterface(binder);
            LogUtils.i(TAG, "card service connected: " + (mService != null));
            runPending(mService != null);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After this app's own unbind (mService already cleared) the car has not gone away.
            if (mService == null) return;
            LogUtils.w(TAG, "card service disconnected");
            mService = null;
            CardMgr.disconnect();
        }
    };

    private HiCarConnector(Context context) {
        mContext = context.getApplicationContext();
    }

    /** One connector per application. */
    public static synchronized HiCarConnector getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new HiCarConnector(context);
        }
        return sInstance;
    }

    public boolean isServiceConnected() {
        return mService != null;
    }

    public void bindRemoteCardService(PendingRequest request) {
        if (mService != null) {
            request.execute();
            return;
        }
        synchronized (mPending) {
            mPending.add(request);
        }
        if (mBinding) return;
        Intent intent = new Intent(ICardService.ACTION);
        intent.setPackage(ICardService.PACKAGE);
        boolean bound;
        try {
            bound = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            bound = false;
        }
        mBinding = bound;
        if (!bound) {
            LogUtils.w(TAG, "bind card service failed");
            runPending(false);
        }
    }

    public void unbindRemoteCardService() {
        if (mService == null && !mBinding) return;
        try {
            mContext.unbindService(mConnection);
        } catch (IllegalArgumentException e) {
            LogUtils.w(TAG, "card service was not bound");
        }
        mService = null;
        mBinding = false;
    }

    /** Registers a plugin's callback with the car under its package and tag. */
    public void registerCallback(String packageName, String tag, ICarCallback.Stub callback) {
        Bundle data = new Bundle();
        data.putString("packageName", packageName);
        data.putString("tag", tag);
        data.putBinder("callback", callback);
        call("registerCallback", data);
    }

    /**
     * Sends one call to the bound service, with this app's event callback; null when not bound.
     */
    public Bundle call(String method, Bundle data) {
        ICardService service = mService;
        if (service == null) return null;
        data.putString("packageName", mContext.getPackageName());
        data.putBinder("eventCallback", mEventCallback);
        try {
            return service.call(method, data);
        } catch (RuntimeException e) {
            LogUtils.e(TAG, "call " + method + " failed: " + e);
            return null;
        }
    }

    private void runPending(boolean connected) {
        List<PendingRequest> requests;
        synchronized (mPending) {
            requests = new ArrayList<>(mPending);
            mPending.clear();
        }
        for (PendingRequest request : requests) {
            if (connected) request.execute();
            else request.remoteServiceNotRunning();
        }
    }
}
