// Replacement for the HiCar SDK (not served by any registry), written from its callers.
package com.huawei.hicarsdk.capability.atomservice;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hicarsdk.capability.response.RequestCallBack;
import com.huawei.hicarsdk.connect.HiCarConnector;
import com.huawei.hicarsdk.job.PendingRequest;

/** Reports an app's atom capability (a card with its data) to the car. */
public class AtomCapabilityReportMgr {
    /** Error code when the car's service is not running or not reachable. */
    private static final int ERROR_NOT_RUNNING = 999;

    private static AtomCapabilityReportMgr sInstance;

    public static synchronized AtomCapabilityReportMgr getInstance() {
        if (sInstance == null) sInstance = new AtomCapabilityReportMgr();
        return sInstance;
    }

    /** The callback gets the car's answer, or errorCode 999 when the car is not there. */
    public void reportAtomCapability(Context context, int capabilityId, Bundle data, final RequestCallBack<Bundle> callBack) {
        if (context == null || data == null) {
            if (callBack != null) callBack.onResult(error(500, "params is null"));
            return;
        }
        final HiCarConnector connector = HiCarConnector.getInstance(context);
        final Bundle request = new Bundle();
        request.putInt("atomCapabilityId", capabilityId);
        request.putBundle("data", data);
        connector.bindRemoteCardService(new PendingRequest() {
            @Override
            public void execute() {
                Bundle reply = connector.call("reportAtomCapability", request);
                if (callBack != null) callBack.onResult(reply != null ? reply : error(ERROR_NOT_RUNNING, "no reply"));
            }

            @Override
            public void remoteServiceNotRunning() {
                if (callBack != null) callBack.onResult(error(ERROR_NOT_RUNNING, "HiCar service is not running"));
            }
        });
    }

    private static Bundle error(int code, String description) {
        Bundle result = new Bundle();
        result.putInt("errorCode", code);
        result.putString("errorDes", description);
        return result;
    }
}
