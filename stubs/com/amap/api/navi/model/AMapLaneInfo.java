// Stand-in for the AMap navigation SDK (its served jars carry native engines that cannot load on the JVM).
package com.amap.api.navi.model;

/** Lanes ahead, one code per lane. */
public class AMapLaneInfo {
    public int[] frontLane;
}
