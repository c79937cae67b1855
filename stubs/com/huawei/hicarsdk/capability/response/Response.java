// Replacement for the HiCar SDK (not served by any registry), written from its callers.
package com.huawei.hicarsdk.capability.response;

/** The car's answer to a request: error code (0 success) and its description. */
public class Response {
    private final int errorCode;
    private final String errorDes;

    public Response(int errorCode, String errorDes) {
        this.errorCode = errorCode;
        this.errorDes = errorDes;
    }

    @Override
    public String toString() {
        return "Response(" + errorCode + ", " + errorDes + ")";
    }
}
