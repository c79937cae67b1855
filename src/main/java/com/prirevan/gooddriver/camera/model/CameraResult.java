/*
 * Holds the latest camera type, distance and speed limit, all three replaced together by update;
 * each starts at 0 until the first update.
 */
package com.prirevan.gooddriver.camera.model;

public class CameraResult {
    private int cameraType = 0;
    private int cameraDistance = 0;
    private int cameraLimit = 0;

    public void update(int cameraType, int cameraDistance, int cameraLimit){
        this.cameraType = cameraType;
        this.cameraDistance = cameraDistance;
        this.cameraLimit = cameraLimit;
    }

    public int getCameraType() {
        return cameraType;
    }

    public int getCameraDistance() {
        return cameraDistance;
    }

    public int getCameraLimit() {
        return cameraLimit;
    }
}
