/*
 * Singleton that registers a HiCarCallback's binder stub with the HiCar service under a package
 * name and tag. initHiCarCallbackConnector validates its arguments and checks that the service is
 * alive. It then stores the tag and package name, arms the callback's one-shot init result, and
 * sends the registration through a shared HiCarConnector, binding first when it is not connected.
 * Failures are reported to the EventCallBack as a Bundle with "errorCode": 500 for missing
 * parameters and 999 when the service is not running.
 */
package com.huawei.hicarsdk.capability.supportplugin;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hicarsdk.connect.HiCarConnector;
import com.huawei.hicarsdk.event.callback.EventCallBack;
import com.huawei.hicarsdk.exception.RemoteServiceNotRunning;
import com.huawei.hicarsdk.job.PendingRequest;
import com.huawei.hicarsdk.util.CommonUtils;
import com.huawei.hicarsdk.util.LogUtils;

public class HiCarCallbackMgr {
    private static final String TAG = "HiCarCallbackMgr ";

    private static HiCarCallbackMgr sInstance = null;

    /**
     * Static and created lazily by sendRequest on first use, so all requests share one connector.
     */
    private static HiCarConnector sHiCarConnector;

    /**
     * mTag and mPackageName stay empty strings until an init call gets past all argument and
     * liveness checks.
     */
    private String mTag = "";

    private String mPackageName = "";

    private HiCarCallbackMgr() {

    }

    public static synchronized HiCarCallbackMgr getInstance() {
        if (sInstance == null) {
            sInstance = new HiCarCallbackMgr();
        }
        return sInstance;
    }

    public String getTag() {
        return mTag;
    }

    public String getPackageName() {
        return mPackageName;
    }

    /**
     * 初始化HiCar 回调连接器
     *
     * 初始化之后才允许接受HiCar 回调，必须!!!!!!!
     *
     * @param context 上下文
     * @param pkgName 包名
     * @param tag 标签
     * @param carCallback HiCar回调
     * @param callBack 回调
     * @exception RemoteServiceNotRunning {@link RemoteServiceNotRunning}
     */
    public void initHiCarCallbackConnector(final Context context, final String pkgName,
        final String tag, final HiCarCallback carCallback, final EventCallBack callBack)
        throws RemoteServiceNotRunning {
        // With no callback there is nowhere to report errors, so the method returns silently.
        if (callBack == null) {
            LogUtils.w(TAG, "EventCallBack is null!");
            return;
        }

        final Bundle result = new Bundle();
        if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(tag) || carCallback == null
            || context == null) {
            LogUtils.w(TAG, "init hicar connector failed! params is null");
            result.putInt("errorCode", 500);
            callBack.onResult(result);
            return;
        }

        if (!CommonUtils.checkRemoteServiceAlive(context)) {
            LogUtils.w(TAG, "hicar not running");
            result.putInt("errorCode", 999);
            callBack.onResult(result);
            // The caller gets both the 999 result through callBack and the thrown exception.
            throw new RemoteServiceNotRunning();
        }

        // These are stored before registration runs, so they stay set even if the later bind
        // fails.
        this.mTag = tag;
        this.mPackageName = pkgName;

        // This must happen before registerCallback, because the PluginInitResult it triggers is
        // delivered through this callback.
        carCallback.setInitResultCallback(callBack);

        sendRequest(context, new PendingRequest() {
            @Override
            public void execute() {
                sHiCarConnector.registerCallback(pkgName, tag, carCallback.getCallback());
            }

            @Override
            public void remoteServiceNotRunning() {
                // A bind failure reports the same 999 code as the liveness check, but no exception
                // is thrown here.
                result.putInt("errorCode", 999);
                callBack.onResult(result);
            }
        });
    }


    /**
     * 发送请求
     *
     * @param context 上下文
     * @param pendingRequest 请求
     */
    private static void sendRequest(Context context, PendingRequest pendingRequest) {
        if (sHiCarConnector == null) {
            sHiCarConnector = HiCarConnector.getInstance(context);
        }

        // When not connected, the request is handed to the bind and runs later; otherwise it runs
        // at once on the caller's thread.
        if (!sHiCarConnector.isServiceConnected()) {
            sHiCarConnector.bindRemoteCardService(pendingRequest);
        } else {
            pendingRequest.execute();
        }
    }
}
