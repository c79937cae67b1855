// Stand-in for the AMap navigation SDK (its served jars carry native engines that cannot load on the JVM).
package com.amap.api.navi.model;

/** A road camera ahead: type, speed limit (km/h) and distance to it (m). */
public class AMapNaviCameraInfo {
    private final int cameraType;
    private final int cameraSpeed;
    private final int cameraDistance;

    public AMapNaviCameraInfo(int cameraType, int cameraSpeed, int cameraDistance) {
        this.cameraType = cameraType;
        this.cameraSpeed = cameraSpeed;
        this.cameraDistance = cameraDistance;
    }

    public int getCameraType() {
        return cameraType;
    }

    public int getCameraSpeed() {
        return cameraSpeed;
    }

    public int getCameraDistance() {
        return cameraDistance;
    }
}
