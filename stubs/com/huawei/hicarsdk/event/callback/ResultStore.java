// Replacement for the HiCar SDK (not served by any registry), written from its callers.
package com.huawei.hicarsdk.event.callback;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/** Callbacks of requests the car has not answered yet, by request id. */
public class ResultStore {
    /** The bundle key that carries a request's id, in the request and in its result. */
    public static final String REQUEST_ID = "requestId";

    private static ResultStore sInstance;

    private final Map<String, EventCallBack> mPending = new HashMap<>();

    public static synchronized ResultStore getInstance() {
        if (sInstance == null) sInstance = new ResultStore();
        return sInstance;
    }

    public synchronized void put(String requestId, EventCallBack callBack) {
        mPending.put(requestId, callBack);
    }

    /** Hands a result to the request it names, once; results for unknown ids are dropped. */
    public void onResult(Bundle result) {
        if (result == null) return;
        EventCallBack callBack;
        synchronized (this) {
            callBack = mPending.remove(result.getString(REQUEST_ID));
        }
        if (callBack != null) callBack.onResult(result);
    }

    /** Drops every pending request: the car has gone. */
    public synchronized void clear() {
        mPending.clear();
    }
}
