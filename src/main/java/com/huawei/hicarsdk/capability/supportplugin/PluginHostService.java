/*
 * Singleton that a plugin host uses to report lists of plugin tags to HiCar through the
 * PLUGIN_SERVICE capability. The two public methods differ only in the operation name they pass:
 * one announces all plugin tags and the other announces disconnected ones. Both check their
 * arguments and then share sendTagToHiCar. That method builds a Bundle holding the operation name
 * and the tag list, then sends it with the inherited requestToHiCar. The caller's RequestCallBack
 * is wrapped in a CommonEventCallback to receive the result.
 */
package com.huawei.hicarsdk.capability.supportplugin;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hicarsdk.capability.CapabilityEnum;
import com.huawei.hicarsdk.capability.params.AbstractParams;
import com.huawei.hicarsdk.capability.response.RequestCallBack;
import com.huawei.hicarsdk.capability.response.Response;
import com.huawei.hicarsdk.event.CapabilityService;
import com.huawei.hicarsdk.event.CommonEventCallback;
import com.huawei.hicarsdk.util.LogUtils;

import java.util.ArrayList;

public class PluginHostService extends CapabilityService {
    /**
     * This and SEND_ALL_PLUGIN_TAG are the two values stored under PLUGIN_HOST_METHOD to tell
     * HiCar which operation is meant.
     */
    private static final String DISCONNECT_PLUGIN_TAG = "disconnectPluginTag";

    private static final String TAG = "PluginHostService ";

    private static final String SEND_ALL_PLUGIN_TAG = "sendAllPluginTag";

    private static final String PLUGIN_HOST_METHOD = "pluginHostRequestMethod";

    private static final String PLUGIN_TAG_LIST = "pluginTagList";

    private static PluginHostService sInstance;

    private PluginHostService() {
    }

    public static synchronized PluginHostService getInstance() {
        if (sInstance == null) {
            sInstance = new PluginHostService();
        }
        return sInstance;
    }

    /**
     * host 发送所有PlugTag给HiCar.
     *
     * @param context 上下文
     * @param pluginTags plugin 的ID列表
     * @param response 回调信息
     */
    public void sendAllPluginTagToHiCar(Context context, ArrayList<String> pluginTags,
        RequestCallBack<Response> response) {
        // A null argument only logs, and the response callback is never invoked; an empty tag list
        // is still sent.
        if (response == null || pluginTags == null || context == null) {
            LogUtils.w(TAG, "params is null");
            return;
        }
        sendTagToHiCar(context, pluginTags, response, SEND_ALL_PLUGIN_TAG);
    }

    /**
     * host 发送断开连接的PluginTag给HiCar。
     *
     * @param context 上下文
     * @param pluginTags plugin的ID列表
     * @param response 回调信息
     */
    public void sendDisconnectPluginTagToHiCar(Context context, ArrayList<String> pluginTags,
        RequestCallBack<Response> response) {
        if (response == null || pluginTags == null || context == null) {
            LogUtils.w(TAG, "params is null");
            return;
        }
        // Same request shape as sendAllPluginTagToHiCar; only the operation value differs.
        sendTagToHiCar(context, pluginTags, response, DISCONNECT_PLUGIN_TAG);
    }

    /**
     * Send tag to hi car.
     *
     * @param context  Context
     * @param tagList  List of tag
     * @param callback HiCar Callback
     * @param msg      msg
     */
    private void sendTagToHiCar(final Context context, final ArrayList<String> tagList,
        RequestCallBack<Response> callback, final String msg) {
        LogUtils.i(TAG, "sendTagToHiCar");
        // The params object is built on each call, and its getData returns a new Bundle each time
        // it is asked.
        requestToHiCar(context, new AbstractParams() {
            @Override
            public Bundle getData() {
                Bundle bundle = new Bundle();
                bundle.putString(PLUGIN_HOST_METHOD, msg);
                bundle.putStringArrayList(PLUGIN_TAG_LIST, tagList);
                return bundle;
            }
        }, new CommonEventCallback(callback), CapabilityEnum.PLUGIN_SERVICE);
    }
}
