// Stand-in for the AMap navigation SDK (its served jars carry native engines that cannot load on the JVM).
package com.amap.api.navi.model;

/** A callback payload the app only passes on; the stand-in engine never sends one. */
public class AMapNaviInfo {
}
