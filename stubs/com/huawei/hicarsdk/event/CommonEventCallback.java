// Replacement for the HiCar SDK (not served by any registry), written from its callers.
package com.huawei.hicarsdk.event;

import android.os.Bundle;

import com.huawei.hicarsdk.capability.response.RequestCallBack;
import com.huawei.hicarsdk.capability.response.Response;
import com.huawei.hicarsdk.util.BundleUtils;

/** A result that is only an error code and its description. */
public class CommonEventCallback extends AbstractEventCallback<Response> {
    public CommonEventCallback(RequestCallBack<Response> callBack) {
        super(callBack);
    }

    @Override
    public Response conversionResponse(Bundle resultData) {
        return new Response(BundleUtils.getInt(resultData, "errorCode", 501), BundleUtils.getString(resultData, "errorDes", ""));
    }
}
