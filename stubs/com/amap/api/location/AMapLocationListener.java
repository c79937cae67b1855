// Stand-in for the AMap location SDK (its served jars carry native engines that cannot load on the JVM).
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
