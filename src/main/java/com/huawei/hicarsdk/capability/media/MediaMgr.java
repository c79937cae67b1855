/*
 * Gives access to the media capability of the remote car service through three calls: a one-off
 * status query, a subscription to status changes, and the cancelling of that subscription. Each
 * call checks its arguments; if one is null, it logs and returns without invoking any callback.
 * Otherwise it passes an empty parameter Bundle and the media capability id to the inherited
 * CapabilityService methods. Query replies and pushed events are both turned into MediaStatus by
 * handing the raw Bundle to its constructor, while register and unregister outcomes reach the
 * caller as a plain Response.
 */
package com.huawei.hicarsdk.capability.media;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hicarsdk.capability.CapabilityEnum;
import com.huawei.hicarsdk.capability.params.AbstractParams;
import com.huawei.hicarsdk.capability.response.CarEventListener;
import com.huawei.hicarsdk.capability.response.RequestCallBack;
import com.huawei.hicarsdk.capability.response.Response;
import com.huawei.hicarsdk.event.AbstractEventCallback;
import com.huawei.hicarsdk.event.CapabilityService;
import com.huawei.hicarsdk.event.CommonEventCallback;
import com.huawei.hicarsdk.listen.AbstractListener;
import com.huawei.hicarsdk.util.LogUtils;

/**
 * Media capability manager.
 *
 */
public class MediaMgr extends CapabilityService {
    private static final String TAG = "MediaMgr ";

    /**
     * Created on the first getInstance call; the synchronized static method ensures only one
     * instance is built.
     */
    private static MediaMgr sInstance;

    /**
     * Obtain sInstance instance.
     *
     * @return MediaMgr
     */
    public static synchronized MediaMgr getInstance() {
        if (sInstance == null) {
            sInstance = new MediaMgr();
        }
        return sInstance;
    }

    private MediaMgr() {

    }

    /**
     * Query media status.
     *
     * @param context  context.
     * @param callBack request callback
     */
    public void queryMediaStatus(Context context, RequestCallBack<MediaStatus> callBack) {
        // A null input ends the call after a log line; callBack is never invoked, so the caller
        // receives no error result.
        if (context == null || callBack == null) {
            LogUtils.w(TAG, "query media status failed!");
            return;
        }
        LogUtils.i(TAG, "query media status");
        queryToHiCar(context, new AbstractParams() {
            @Override
            public Bundle getData() {
                return new Bundle();
            }
        }, new AbstractEventCallback<MediaStatus>(callBack) {
            @Override
            public MediaStatus conversionResponse(Bundle resultData) {
                return new MediaStatus(resultData);
            }
        }, CapabilityEnum.CAR_MEDIA_SERVICE);
    }

    /**
     * Listen media status.
     *
     * @param context  context.
     * @param callBack request callback
     * @param listener media listener
     */
    public void listenMediaStatus(Context context, RequestCallBack<Response> callBack,
            CarEventListener<MediaStatus> listener) {
        if (context == null || callBack == null || listener == null) {
            LogUtils.w(TAG, "listen media status failed!");
            return;
        }

        LogUtils.i(TAG, "listener media status.");
        // callBack receives the outcome of the registration, while listener receives each later
        // media event as a MediaStatus built from its Bundle.
        registerListenerToHiCar(context, new AbstractParams() {
            @Override
            public Bundle getData() {
                return new Bundle();
            }
        }, new CommonEventCallback(callBack), new AbstractListener<MediaStatus>(listener) {
            @Override
            public MediaStatus conversionCarEvent(Bundle resultData) {
                return new MediaStatus(resultData);
            }
        }, CapabilityEnum.CAR_MEDIA_SERVICE);
    }

    /**
     * unlisten media status.
     *
     * @param context  context.
     * @param callBack request callback
     */
    public void unListenMediaStatus(Context context, RequestCallBack<Response> callBack) {
        if (context == null || callBack == null) {
            LogUtils.w(TAG, "unListen hicar media status failed params is null");
            return;
        }

        LogUtils.i(TAG, "Listener hicar media status");
        // No listener object is passed here; the media capability id alone names the subscription
        // to cancel.
        unregisterListenerToHiCar(context, new AbstractParams() {
            @Override
            public Bundle getData() {
                return new Bundle();
            }
        }, new CommonEventCallback(callBack), CapabilityEnum.CAR_MEDIA_SERVICE);
    }
}
