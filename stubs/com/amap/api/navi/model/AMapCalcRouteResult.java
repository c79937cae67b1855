// Stand-in for the AMap navigation SDK (its served jars carry native engines that cannot load on the JVM).
package com.amap.api.navi.model;

/** Outcome of a route calculation: error code 0 (success) and the ids of the routes found. */
public class AMapCalcRouteResult {
    private final int errorCode;
    private final int[] routeid;

    public AMapCalcRouteResult(int errorCode, int[] routeid) {
        this.errorCode = errorCode;
        this.routeid = routeid;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int[] getRouteid() {
        return routeid;
    }
}
