/*
 * Runs camera lookups on the thread that calls doTask. Location updates store the newest fix and
 * wake the loop, which searches for cameras near it and hands the results to the handler. The loop
 * then sleeps on a lock until the next fix or stop, and only the latest unprocessed fix is kept.
 */
package com.prirevan.gooddriver.module.driving.route;

import com.prirevan.gooddriver.camera.CameraHandler;
import com.prirevan.gooddriver.camera.CameraSearch;
import com.prirevan.gooddriver.camera.data.CameraHandlerImpl;
import com.prirevan.gooddriver.camera.data.CameraSearchImpl;
import com.prirevan.gooddriver.camera.data.UserCamera;
import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.module.driving.location.LocationData;
import com.prirevan.gooddriver.sqlite.camera.CameraDatabaseAgent;

import java.io.File;
import java.util.List;

public class DrivingCamera extends AbsDrivingRoute {
    private final CameraSearch mCameraSearch;
    private final CameraHandler mCameraHandler;
    private final Object mStateLock = new Object();
    private LocationData mLastLocation = null;

    public DrivingCamera(final LocalRoute localRoute, File ldwsDbFile) {
        super("DrivingCamera");

        mCameraSearch = new CameraSearchImpl(ldwsDbFile);

        mCameraHandler = new CameraHandlerImpl() {
            @Override
            public float getVss() {
                // This value is read from the route's OBD source on every call rather than cached.
                return localRoute.getLocalRouteObd().getValue(-269);
            }

            @Override
            protected List<UserCamera> loadUserCameraList() {
                return CameraDatabaseAgent.getUserCameraList(localRoute.getVehicle().getU_ID());
            }
        };
    }

    public void onLocationChanged(LocationData locationData) {
        if (locationData == null) return;
        // Slow or bearing-less fixes (speed at most 5, bearing 0 or below) are dropped without
        // waking the loop. A newer fix overwrites one not yet searched.
        if (locationData.getSpeed() <= 5) return;
        if (locationData.getBearing() <= 0) return;

        mLastLocation = locationData;
        onNotify();
    }

    @Override
    public void stop() {
        // This is read before super.stop, which makes isAlive false, so the wake-up is sent only
        // when a loop was running.
        boolean isAlive = isAlive();
        super.stop();
        if (isAlive) onNotify();//线程是活着，唤醒它
    }

    @Override
    protected void doTaskImpl() {
        while (isAlive()) {
            if (mLastLocation != null) {//有位置
                // The fix is copied to a local and cleared first, so one arriving during the
                // search is kept for the next pass.
                LocationData locationData = mLastLocation;
                mLastLocation = null;

                mCameraHandler.handleCameraData(mCameraSearch.searchCamera(locationData.getLat(), locationData.getLng(), locationData.getBearing(), locationData.getSpeed()));
            }

            onWait();
        }
    }

    public void setCameraListener(CameraHandler.CameraListener listener) {
        mCameraHandler.setCameraListener(listener);
    }

    private void onWait() {
        synchronized (mStateLock) {
            if (!isAlive()) return;//线程已死
            // Skipping the wait when a fix is already pending or the task has stopped keeps the
            // loop from sleeping past work. An interrupt simply returns to the loop's checks.
            if (mLastLocation != null) return;
            try {
                mStateLock.wait();//线程挂起
            } catch (InterruptedException e) {

            }
        }
    }

    private void onNotify() {
        synchronized (mStateLock) {
            mStateLock.notify();//唤醒线程
        }
    }
}
