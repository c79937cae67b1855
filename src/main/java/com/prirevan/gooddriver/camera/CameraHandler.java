/*
 * Turns the nearest-camera result of each call into camera events and sends them to one listener.
 * The only state is mPreCameraData, so each call is judged against the one before it, and its
 * order matters: a null after a camera means that camera was passed; a result equal to the
 * previous one means we are closing in; a different result means the previous one was passed and a
 * new one found. Cameras with modType 1 or 2 get zeroed driving data, with no speed filtering and
 * no voice. Subclasses can hook in through onFilterCamera and onFilterSpeed.
 */
package com.prirevan.gooddriver.camera;

import com.prirevan.gooddriver.camera.model.CameraData;
import com.prirevan.gooddriver.camera.model.CameraType;

public abstract class CameraHandler {

    public interface CameraListener {
        void onNewCameraData(CameraData data);

        void onCameraUpdate(int type, int distance, int speedLimit);

        void onCloseToCamera(CameraData data);

        void onPassCamera(CameraData data);

        void onVoiceCameraData(int type, String message);

    }

    /**
     * 上一次的摄像头
     */
    private CameraData mPreCameraData = null;
    private CameraListener mListener = null;

    /**
     * 由上层调用，主要是用来区分下个摄像头
     *
     * @param data 上层计算好的最近的摄像头
     */
    public void handleCameraData(CameraData data) {
        // 都为null，不执行任何动作
        if (data == null && mPreCameraData == null) return;

        // A null result after a non-null one counts as passing that camera; mPreCameraData then
        // becomes null, so the next null returns early.
        if (data == null) {
            onPassingCamera(mPreCameraData);
        } else if (data.equals(mPreCameraData)) {
            data.adjustFromPre(mPreCameraData);
            onCloseToCamera(data);
        } else {
            // Jumping straight from camera A to camera B reports A as passed before B as new.
            if (mPreCameraData != null) {
                onPassingCamera(mPreCameraData);
            }
            onNewCamera(data);
        }

        mPreCameraData = data;
    }

    protected void onFilterCamera(CameraData data) {
    }

    protected void onFilterSpeed(CameraData data) {
    }

    private void onPassingCamera(CameraData data) {
        if (mListener != null) mListener.onPassCamera(data);

        // Passing always clears the driving data, even before the modType check.
        setDrivingData(0, 0, 0);

        // modType 为 1 或 2 时不做限速过滤和语音播报
        int modType = data.getModType();
        if (modType == 1 || modType == 2) return;

        onFilterSpeed(data);
        String playMsg = data.getPlayMessageWhilePass();
        if (playMsg != null) onVoice(data.getType(), playMsg);
    }

    private void onCloseToCamera(CameraData data) {
        if (mListener != null) mListener.onCloseToCamera(data);

        // modType 为 1 或 2 时不做限速过滤和语音播报
        int modType = data.getModType();
        if (modType == 1 || modType == 2) {
            setDrivingData(0, 0, 0);
            return;
        }

        setDrivingData(data.getType(), data.getDistance(), data.getSpeedLimitByModType());
        onFilterSpeed(data);
        String closeMsg = data.getPlayMessageWhileClose();
        if (closeMsg != null) {
            onVoice(data.getType(), closeMsg);
            // Set only when a close message was actually voiced.
            data.setNoPlayWhileNear(true);
        }
    }

    private void onNewCamera(CameraData data) {
        // onFilterCamera runs for every new camera, whatever its modType, while onFilterSpeed is
        // skipped for modType 1 or 2.
        onFilterCamera(data);
        if (mListener != null) mListener.onNewCameraData(data);
        // modType 为 1 或 2 时不做限速过滤和语音播报
        int modType = data.getModType();
        if (modType == 1 || modType == 2) {
            setDrivingData(0, 0, 0);
            return;
        }
        onFilterSpeed(data);

        // Runs after onFilterSpeed and before the type, distance, limit and found message are
        // read.
        data.onFirstFound();

        setDrivingData(data.getType(), data.getDistance(), data.getSpeedLimitByModType());
        String msg = data.getPlayMessageWhileFound();
        if (msg != null) onVoice(data.getType(), msg);
    }

    private void setDrivingData(int type, int distance, int speedLimit) {
        if (mListener != null) {
            mListener.onCameraUpdate(type, distance, speedLimit);
        }
    }

    private void onVoice(int type, String message) {
        // Voice events get the type mapped through CameraType.getCustomType, while onCameraUpdate
        // gets the raw type.
        if (mListener != null)
            mListener.onVoiceCameraData(CameraType.getCustomType(type), message);
    }

    /**
     * Holds a single listener, and a new call replaces it. With null, no events are sent, but
     * mPreCameraData is still tracked.
     */
    public void setCameraListener(CameraListener listener) {
        this.mListener = listener;
    }
}
