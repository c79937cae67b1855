/*
 * Fills in a speed value and user-specific overrides on camera data. onFilterSpeed copies getVss
 * when it is zero or more, and onFilterCamera applies a user camera with the same id through
 * adjustFromUser. Subclasses supply the data by overriding getVss and loadUserCameraList; the
 * defaults (-1 and null) leave cameraData unchanged.
 */
package com.prirevan.gooddriver.camera.data;

import com.prirevan.gooddriver.camera.CameraHandler;
import com.prirevan.gooddriver.camera.model.CameraData;

import java.util.ArrayList;
import java.util.List;

public class CameraHandlerImpl extends CameraHandler {

    /**
     * Built on the first search and kept after that, so loadUserCameraList runs at most once per
     * handler.
     */
    private List<UserCamera> mUserCameraList = null;

    /**
     * Any negative result means no speed is available, and onFilterSpeed then leaves the existing
     * value alone.
     */
    protected float getVss() {
        return -1;
    }

    protected List<UserCamera> loadUserCameraList() {
        return null;
    }

    @Override
    protected final void onFilterSpeed(CameraData cameraData) {
        final float vss = getVss();
        if (vss >= 0) cameraData.setVss(vss);
    }

    @Override
    protected final void onFilterCamera(CameraData cameraData) {
        UserCamera userCamera = search(cameraData);
        if (userCamera != null) cameraData.adjustFromUser(userCamera);
    }

    private UserCamera search(CameraData cameraData) {
        // A null from the loader still leaves an empty list here, so the loader is not called
        // again.
        if (mUserCameraList == null) {
            mUserCameraList = new ArrayList<>();
            List<UserCamera> userCameraList = loadUserCameraList();
            if (userCameraList != null) mUserCameraList.addAll(userCameraList);
        }

        // Linear scan by id; if ids repeat, the first match in load order wins.
        for (UserCamera userCamera : mUserCameraList) {
            if (userCamera.getId() == cameraData.getId()) return userCamera;
        }

        return null;
    }
}
