/*
 * Runnable that hands its stored map to a callback on whichever thread runs it; DeviceChecker uses
 * it to move HTTP calls onto its pool.
 */
package com.pelrovan.hudble.net;

import java.util.Map;

class RequestTask implements Runnable {
    private Map<String,String> params  ;
    private ResponseCallback callback ;
    RequestTask(Map<String,String> params,ResponseCallback callback){
        this.callback = callback ;
        this.params = params ;
    }

    @Override
    public void run() {
        callback.onResult(params);
    }


    interface ResponseCallback{
        void onResult(Map<String,String> resultMap);
    }
}
