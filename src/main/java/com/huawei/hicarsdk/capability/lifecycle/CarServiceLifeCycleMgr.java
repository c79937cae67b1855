/*
 * Tracks whether the remote car service is running and passes start and stop events to one monitor
 * supplied by the app. listenHiCarLifeCycle wraps that monitor and registers a broadcast receiver
 * for the start and stop actions once. If the remote service is already alive, it reports a start
 * straight away. On each start, the wrapper tells the app and registers itself with the remote
 * side for the lifecycle capability. A remote lifecycle event or a disconnect is handled as a
 * stop, which tells the app and unbinds the remote card service; unListenHiCarLifeCycle removes
 * the receiver, drops the monitor and unregisters the capability.
 */
package com.huawei.hicarsdk.capability.lifecycle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hicarsdk.capability.CapabilityEnum;
import com.huawei.hicarsdk.capability.params.AbstractParams;
import com.huawei.hicarsdk.capability.response.CarEventListener;
import com.huawei.hicarsdk.capability.response.RequestCallBack;
import com.huawei.hicarsdk.capability.response.Response;
import com.huawei.hicarsdk.connect.HiCarConnector;
import com.huawei.hicarsdk.event.CapabilityService;
import com.huawei.hicarsdk.event.CommonEventCallback;
import com.huawei.hicarsdk.listen.AbstractListener;
import com.huawei.hicarsdk.util.CommonUtils;
import com.huawei.hicarsdk.util.LogUtils;

/**
 * Car Service life cycle service manager.
 *
 */
public class CarServiceLifeCycleMgr extends CapabilityService {
    private static final String TAG = "CarServiceLifeCycleMgr ";

    /**
     * Created lazily by getInstance, which is synchronized on the class so two threads cannot each
     * build their own instance.
     */
    private static CarServiceLifeCycleMgr sInstance;

    private CarServiceLifeCycleMgr() {

    }

    /**
     * Obtain CarServiceLifeCycleMgr instance.
     *
     * @return CarServiceLifeCycleMgr
     */
    public static synchronized CarServiceLifeCycleMgr getInstance() {
        if (sInstance == null) {
            sInstance = new CarServiceLifeCycleMgr();
        }
        return sInstance;
    }

    /**
     * Only one monitor is held: each listen call replaces the previous one, and the receiver reads
     * this field, so broadcasts go to the latest monitor, or nowhere once it is null.
     */
    private HiCarLifeCycleMonitor mMonitor;

    /**
     * interest in the lifecycle change of hicar.
     *
     * @param context  context.
     * @param monitor  hicar lifecycle listener.
     * @param callBack request result call back
     */
    public void listenHiCarLifeCycle(Context context, IHiCarLifeCycleMonitor monitor,
            RequestCallBack<Response> callBack) {
        LogUtils.i(TAG, "register listen hicar lifecycle");
        if (context == null || monitor == null || callBack == null) {
            LogUtils.w(TAG, "monitor hicar life cycle changed failed! params is null");
            return;
        }
        // The wrapper is stored before the receiver is registered, so a broadcast that arrives
        // right after registration already finds a monitor.
        mMonitor = new HiCarLifeCycleMonitor(context, monitor, callBack);

        // The flag stops a second listen call from registering the same receiver twice; the new
        // monitor still takes effect through the field.
        if (!mIsInitRegister) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.huawei.hicar.ACTION_HICAR_STARTED");
            filter.addAction("com.huawei.hicar.ACTION_HICAR_STOPPED");
            // Only senders holding the named permission can deliver these broadcasts; passing a
            // null handler makes onReceive run on the main thread.
            context.registerReceiver(mReceiver, filter, "com.huawei.hicar.HICAR_PERMISSION", null);
            mIsInitRegister = true;
        }

        // first need to judge hicar service is alive
        if (CommonUtils.checkRemoteServiceAlive(context)) {
            // The start broadcast may have gone out before this registration, so a service that is
            // already running is reported now instead of waiting for the next start.
            mMonitor.onHiCarStarted();
        }
    }

    /**
     * cancel listen hicar lifecycle.
     *
     * @param context  context.
     * @param callBack request result call back
     */
    public void unListenHiCarLifeCycle(Context context, RequestCallBack<Response> callBack) {
        LogUtils.i(TAG, "unregister listen hicar lifecycle");
        if (context == null || callBack == null) {
            LogUtils.w(TAG, "cancel listen hicar life cycle failed! params is null");
            return;
        }
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so the
        // flag guards the call. It is then reset so that a later listen call registers again.
        if (mIsInitRegister) {
            context.unregisterReceiver(mReceiver);
            mIsInitRegister = false;
        }
        // Cleared before the remote unregister, so any broadcast that arrives in the meantime
        // fails the null checks in onReceive and is skipped.
        mMonitor = null;
        // The lifecycle capability takes no parameters, so an empty Bundle is sent; the outcome
        // reaches the caller through callBack.
        unregisterListenerToHiCar(context, new AbstractParams() {
            @Override
            public Bundle getData() {
                return new Bundle();
            }
        }, new CommonEventCallback(callBack), CapabilityEnum.CAR_HICAR_LIFECYCLE);
    }

    /**
     * True while mReceiver is registered; only the listen and unlisten methods set or clear it.
     */
    private boolean mIsInitRegister = false;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                LogUtils.w(TAG, "hicar life cycle broadcast intent is null");
                return;
            }
            LogUtils.i(TAG, "intent action:" + intent.getAction());
            // Both branches also need a monitor, so a start or stop that arrives after unlisten
            // falls through to the last branch and is only logged.
            if (TextUtils.equals(intent.getAction(), "com.huawei.hicar.ACTION_HICAR_STARTED")
                    && mMonitor != null) {
                mMonitor.onHiCarStarted();
            } else if (TextUtils.equals(intent.getAction(), "com.huawei.hicar.ACTION_HICAR_STOPPED")
                    && mMonitor != null) {
                mMonitor.onHiCarStopped();
            } else {
                LogUtils.i(TAG, "unrelated actions, skip");
            }
        }
    };

    /**
     * Adapts the app's monitor to CarEventListener, so one object receives both remote lifecycle
     * events and disconnects. It also keeps the context and callback needed to register with the
     * remote side.
     */
    private class HiCarLifeCycleMonitor implements CarEventListener<Response> {
        private IHiCarLifeCycleMonitor mMonitor;

        private Context mContext;

        private RequestCallBack<Response> mCallback;

        HiCarLifeCycleMonitor(Context context, IHiCarLifeCycleMonitor monitor,
                RequestCallBack<Response> callback) {
            this.mMonitor = monitor;
            this.mContext = context;
            this.mCallback = callback;
        }

        void onHiCarStarted() {
            if (mMonitor == null) {
                LogUtils.w(TAG, "hicar life cycle monitor is null");
                return;
            }
            mMonitor.onHiCarStarted();
            // Registration is repeated on every start, whether it comes from the alive check or
            // from the start broadcast; its outcome goes to the callback passed to
            // listenHiCarLifeCycle.
            registerListenerToHiCar(mContext, new AbstractParams() {
                @Override
                public Bundle getData() {
                    return new Bundle();
                }
            }, new CommonEventCallback(mCallback), new AbstractListener<Response>(this) {
                @Override
                public Response conversionCarEvent(Bundle resultData) {
                    // The event Bundle is ignored: every lifecycle event becomes a fixed response
                    // with code 0, which onListener then treats as a stop.
                    return new Response(0, "");
                }
            }, CapabilityEnum.CAR_HICAR_LIFECYCLE);
        }

        void onHiCarStopped() {
            if (mMonitor == null) {
                LogUtils.w(TAG, "hicar life cycle monitor is null");
                return;
            }
            mMonitor.onHiCarStopped();
            // After the app has been told, the card service binding is released through the
            // connector for this context.
            HiCarConnector.getInstance(mContext).unbindRemoteCardService();
        }

        @Override
        public void onListener(Response response) {
            LogUtils.i(TAG, "onListener hicar stopped");
            // Any event on the lifecycle capability is read as the service stopping; the content
            // of the response is not checked.
            onHiCarStopped();
        }

        @Override
        public void onDisconnect() {
            LogUtils.i(TAG, "onDisconnect enter");
            // A lost connection to the remote side is handled the same way as a stop broadcast.
            onHiCarStopped();
        }
    }
}
