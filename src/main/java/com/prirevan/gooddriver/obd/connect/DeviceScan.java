/*
 * Abstract base for device searches. A subclass implements the blocking startScan and the cancel
 * and break controls, and reports progress through the protected onScan* methods. These publish a
 * global state to ConnectStateManager and then forward the event to the single registered
 * listener. The start event and both result forms set a state; onScanStop and onScanUpdate only
 * reach the listener, and a cancellation error leaves the state untouched.
 */
package com.prirevan.gooddriver.obd.connect;

import android.content.Context;

import com.prirevan.gooddriver.obd.manager.ConnectStateManager;
import com.prirevan.gooddriver.obd.model.ObdDevice;

import java.util.List;

/**
 * 设备搜索
 * <p>
 * startScan() blocks until the scan ends, and reports through the listener.
 */
public abstract class DeviceScan extends Connect {

    public interface OnDeviceScanListener {
        void onScanUpdate(ObdDevice obdDevice);

        void onScanResult(List<ObdDevice> obdDevices);

        void onScanResult(ObdDevice obdDevice);

        void onScanError(ConnectError connectError);

        void onScanStart();

        void onScanStop();
    }

    /**
     * Holds one listener at a time: setting a new one replaces the old, and null silences the
     * callbacks.
     */
    private OnDeviceScanListener mListener = null;

    /**
     * False by default; subclasses read it through isRestart() to decide whether an empty search
     * runs again.
     */
    private boolean isRestart = false;

    private int mScanTime = 0;

    DeviceScan(Context context) {
        super(context);
    }

    public final void setOnDeviceScanListener(OnDeviceScanListener listener) {
        mListener = listener;
    }

    /**
     * 开始搜索，阻塞直到搜索结束
     */
    public abstract void startScan();

    /**
     * 取消搜索，搜索结果以 CanceledException 结束
     */
    public abstract boolean cancel();

    /**
     * 结束搜索，已找到的设备作为结果
     */
    public abstract void breakScan();

    public abstract boolean isScanning();

    /**
     * 一次搜索没有结果时是否重新搜索
     */
    public final void setRestart(boolean restart) {
        isRestart = restart;
    }

    public final boolean isRestart() {
        return isRestart;
    }

    /**
     * 搜索时长，0 表示使用默认值
     */
    public int getScanTime() {
        return mScanTime;
    }

    protected final void onScanStart() {
        ConnectStateManager.getInstance().onStateChanged(ConnectStateManager.STATE_SCAN_START);
        // Copied to a local, so a listener cleared on another thread between the null check and
        // the call cannot cause a NullPointerException.
        OnDeviceScanListener l = mListener;
        if (l != null) l.onScanStart();
    }

    protected final void onScanStop() {
        OnDeviceScanListener l = mListener;
        if (l != null) l.onScanStop();
    }

    protected final void onScanUpdate(ObdDevice obdDevice) {
        OnDeviceScanListener l = mListener;
        if (l != null) l.onScanUpdate(obdDevice);
    }

    protected final void onScanResult(ObdDevice obdDevice) {
        ConnectStateManager.getInstance().onStateChanged(ConnectStateManager.STATE_SCAN_SUCCEED);
        OnDeviceScanListener l = mListener;
        if (l != null) l.onScanResult(obdDevice);
    }

    protected final void onScanResult(List<ObdDevice> obdDevices) {
        ConnectStateManager.getInstance().onStateChanged(ConnectStateManager.STATE_SCAN_SUCCEED);
        OnDeviceScanListener l = mListener;
        if (l != null) l.onScanResult(obdDevices);
    }

    protected final void onScanError(ConnectError connectError) {
        // A canceled scan is not published as a failed scan state, but the listener still receives
        // the error.
        if (connectError != ConnectError.CanceledException) {
            ConnectStateManager.getInstance().onStateChanged(ConnectStateManager.STATE_SCAN_FAILED);
        }
        OnDeviceScanListener l = mListener;
        if (l != null) l.onScanError(connectError);
    }
}
