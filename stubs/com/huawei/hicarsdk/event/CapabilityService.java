// Replacement for the HiCar SDK (not served by any registry), written from its callers.
package com.huawei.hicarsdk.event;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hicarsdk.capability.CapabilityEnum;
import com.huawei.hicarsdk.capability.params.AbstractParams;
import com.huawei.hicarsdk.connect.HiCarConnector;
import com.huawei.hicarsdk.event.callback.EventCallBack;
import com.huawei.hicarsdk.event.callback.ResultStore;
import com.huawei.hicarsdk.job.PendingRequest;
import com.huawei.hicarsdk.listen.AbstractListener;
import com.huawei.hicarsdk.listen.ListenCentre;

import java.util.UUID;

/**
 * Base of the capability managers: sends query, request, listen and unlisten calls for one
 * capability to the car, and routes the result to the caller's callback, once.
 */
public abstract class CapabilityService {
    /** Error code when the car's service is not running or not reachable. */
    private static final int ERROR_NOT_RUNNING = 999;

    protected <T> void queryToHiCar(Context context, AbstractParams params, AbstractEventCallback<T> callback,
                                    CapabilityEnum capability) {
        send(context, "query", params, callback, capability);
    }

    protected void requestToHiCar(Context context, AbstractParams params, CommonEventCallback callback,
                                  CapabilityEnum capability) {
        send(context, "request", params, callback, capability);
    }

    /** The listener hears the capability's events from the time the car accepts. */
    protected <T> void registerListenerToHiCar(Context context, AbstractParams params, CommonEventCallback callback,
                                               AbstractListener<T> listener, CapabilityEnum capability) {
        ListenCentre.getInstance().register(capability.name(), listener);
        send(context, "registerListener", params, callback, capability);
    }

    protected void unregisterListenerToHiCar(Context context, AbstractParams params, CommonEventCallback callback,
                                             CapabilityEnum capability) {
        ListenCentre.getInstance().unregister(capability.name());
        send(context, "unregisterListener", params, callback, capability);
    }

    private void send(Context context, final String method, AbstractParams params, final EventCallBack callback,
                      CapabilityEnum capability) {
        final HiCarConnector connector = HiCarConnector.getInstance(context);
        final String requestId = UUID.randomUUID().toString();
        final Bundle data = new Bundle();
        data.putString(ListenCentre.CAPABILITY, capability.name());
        data.putString(ResultStore.REQUEST_ID, requestId);
        Bundle paramsData = params == null ? null : params.getData();
        data.putBundle("params", paramsData == null ? new Bundle() : paramsData);
        ResultStore.getInstance().put(requestId, callback);
        connector.bindRemoteCardService(new PendingRequest() {
            @Override
            public void execute() {
                Bundle reply = connector.call(method, data);
                if (reply == null) {
                    fail(requestId);
                } else if (reply.containsKey("errorCode")) {
                    // Answered at once; otherwise the answer comes later as an event result.
                    reply.putString(ResultStore.REQUEST_ID, requestId);
                    ResultStore.getInstance().onResult(reply);
                }
            }

            @Override
            public void remoteServiceNotRunning() {
                fail(requestId);
            }
        });
    }

    private static void fail(String requestId) {
        Bundle result = new Bundle();
        result.putString(ResultStore.REQUEST_ID, requestId);
        result.putInt("errorCode", ERROR_NOT_RUNNING);
        result.putString("errorDes", "HiCar service is not running");
        ResultStore.getInstance().onResult(result);
    }
}
