/*
 * Receives calls from the HiCar service through a binder stub and routes each action name to a
 * handler. The stub first maps the action string to an integer code, then dispatches on that code:
 * a stop goes to the listener and CardMgr, card removal and plugin callbacks go to the listener,
 * event results go to ResultStore, and event changes go to ListenCentre. The init result goes to a
 * one-shot EventCallBack that setInitResultCallback arms before registration. The stub's
 * disconnect does nothing, and its query always answers with an empty Bundle.
 */
package com.huawei.hicarsdk.capability.supportplugin;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.hicarsdk.ICarCallback;
import com.huawei.hicarsdk.builder.CardMgr;
import com.huawei.hicarsdk.event.callback.EventCallBack;
import com.huawei.hicarsdk.event.callback.ResultStore;
import com.huawei.hicarsdk.listen.ListenCentre;
import com.huawei.hicarsdk.util.LogUtils;

public class HiCarCallback {
    private static final String TAG = "HiCarCallback ";

    private EventCallBack mInitResultCallback;

    private PluginListener mListener;

    /**
     * A single stub instance is created per HiCarCallback, and getCallback hands it out for
     * registration with the service.
     */
    private ICarCallback.Stub mCallback = new ICarCallback.Stub() {
        @Override
        public void callBack(String action, Bundle data) throws RemoteException {
            LogUtils.i(TAG, "callbcak action: " + action);
            // A null or empty action is logged and dropped, so no handler runs for it.
            if (TextUtils.isEmpty(action)) {
                LogUtils.w(TAG, "callBack: action is null.");
                return;
            }

            int actionCode;
            // Any action name not listed here maps to -1, which falls into the default branch
            // below and is ignored.
            switch (action) {
                case "HiCarStopped":
                    actionCode = 0;
                    break;
                case "HiCarRemoveCard":
                    actionCode = 1;
                    break;
                case "HiCarCallBack":
                    actionCode = 2;
                    break;
                case "HiCarEventResult":
                    actionCode = 3;
                    break;
                case "HiCarEventChange":
                    actionCode = 4;
                    break;
                case "PluginInitResult":
                    actionCode = 5;
                    break;
                default:
                    actionCode = -1;
                    break;
            }

            switch (actionCode) {
                case 0:
                    onDisconnect();
                    // The plugin listener is told before CardMgr tears down, so the listener runs
                    // while card state still exists.
                    CardMgr.disconnect();
                    break;
                case 1:
                    // A null Bundle skips removal entirely; a Bundle without "cardId" still calls
                    // onRemoveCard, with -1.
                    if (data != null) {
                        onRemoveCard(data.getInt("cardId", -1));
                    }
                    break;
                case 2:
                    onCallPlugin(data);
                    break;
                case 3:
                    // Event results bypass the plugin listener and go to the shared ResultStore
                    // instance.
                    ResultStore.getInstance().onResult(data);
                    break;
                case 4:
                    onEventChanged(data);
                    break;
                case 5:
                    onInitResultCallback(data);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void disconnect() {
        }

        @Override
        public Bundle query(String action, Bundle data) {
            return new Bundle();
        }
    };

    public HiCarCallback(PluginListener listener) {
        this.mListener = listener;
    }

    /**
     * 获取初始化结果
     *
     * @param data 结果数据
     */
    private void onInitResultCallback(Bundle data) {
        LogUtils.i(TAG, "onInitResultCallback: " + data);
        if (mInitResultCallback != null) {
            LogUtils.i(TAG, "onInitResultCallback: ");
            mInitResultCallback.onResult(data);
            // Clearing the field makes delivery one-shot: a second PluginInitResult is only logged
            // unless setInitResultCallback is called again.
            mInitResultCallback = null;
        }
    }

    /**
     * 原事件变化回调
     *
     * @param data 结果数据
     */
    private void onEventChanged(Bundle data) {
        ListenCentre.getInstance().eventChanged(data);
    }

    /**
     * 断连
     */
    private void onDisconnect() {
        LogUtils.i(TAG, "hicar request disconnect!");
        if (mListener != null) {
            LogUtils.i(TAG, "disconnect callback!");
            mListener.disconnect();
        }
    }

    /**
     * 卡片移除
     *
     * @param cardId 卡片ID
     */
    private void onRemoveCard(int cardId) {
        if (mListener != null) {
            LogUtils.i(TAG, "remove card id: " + cardId);
            mListener.removeCard(cardId);
        } else {
            LogUtils.w(TAG, "listener is null remove card id: " + cardId);
        }
    }

    /**
     * plugin回调
     *
     * @param data 数据
     */
    private void onCallPlugin(Bundle data) {
        if (mListener != null) {
            LogUtils.i(TAG, "hicar callback!");
            mListener.callback(data);
        } else {
            LogUtils.w(TAG, "callback listener is null");
        }
    }

    /**
     * HiCarCallbackMgr calls this before it registers the stub, so the init result that follows
     * registration has a receiver.
     */
    protected void setInitResultCallback(EventCallBack callback) {
        LogUtils.i(TAG, "setInitResultCallback: " + callback);
        this.mInitResultCallback = callback;
    }

    public ICarCallback.Stub getCallback() {
        return mCallback;
    }
}
