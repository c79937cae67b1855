/*
 * Runs at most one DeviceScan at a time on a worker thread and turns its callbacks into device
 * addresses for an OnScanListener. startScan claims mDeviceScan under the lock, and the worker
 * clears it once the target's blocking startScan() returns, which frees the manager for the next
 * scan. Forwarded callbacks are suppressed once the listener reports cancellation.
 */
package com.prirevan.gooddriver.obd.manager;

import com.prirevan.gooddriver.obd.connect.ConnectError;
import com.prirevan.gooddriver.obd.connect.DeviceScan;
import com.prirevan.gooddriver.obd.connect.StateMonitor;
import com.prirevan.gooddriver.obd.log.LogAgent;
import com.prirevan.gooddriver.obd.model.ObdDevice;

import java.util.ArrayList;
import java.util.List;

public class ScanManager {
    private static final String TAG = "DeviceScan";

    private static void _WriteLog(String msg) {
        // TAG is joined without a separator, so the messages passed in start with a space.
        LogAgent.writeLog(TAG + msg);
    }

    private static volatile ScanManager sInstance = null;

    private ScanManager() {
    }

    public static ScanManager getInstance() {
        if (sInstance == null)
            synchronized (ScanManager.class) {
                if (sInstance == null) {
                    sInstance = new ScanManager();
                }
            }
        return sInstance;
    }

    private final Object mStateLock = new Object();

    private DeviceScan mDeviceScan = null;

    public boolean startScan(DeviceScan deviceScan, final OnScanListener onScanListener) {
        if (deviceScan == null) {
            throw new NullPointerException("deviceScan is null");
        }

        if (onScanListener == null) {
            throw new NullPointerException("onScanListener is null");
        }

        synchronized (mStateLock) {
            // A scan already running makes this return false without touching the new scan or its
            // listener.
            if (mDeviceScan != null) return false;
            mDeviceScan = deviceScan;
        }

        final DeviceScan target = deviceScan;

        _WriteLog(" start " + target.getType());

        target.setStateMonitor(new StateMonitor() {
            @Override
            public boolean isCancel() {
                return onScanListener.isCancel();
            }
        });

        target.setOnDeviceScanListener(new DeviceScan.OnDeviceScanListener() {
            private boolean isCancel() {
                return onScanListener.isCancel();
            }

            @Override
            public void onScanUpdate(ObdDevice obdDevice) {
                // Cancellation is acted on at the next update; for scan type 1 the scan is cut
                // short as soon as any device is reported.
                if (isCancel()) {
                    target.cancel();
                } else {
                    if (target.getType() == 1) {
                        target.breakScan();
                    }
                }
            }

            @Override
            public void onScanResult(List<ObdDevice> obdDevices) {
                if (!isCancel()) {
                    // Each device is reduced to its address, keeping the list order.
                    List<String> addresss = new ArrayList<String>();
                    for (ObdDevice obdDevice : obdDevices) {
                        addresss.add(obdDevice.getAddress());
                    }
                    onScanListener.onScanResult(addresss);
                }
            }

            @Override
            public void onScanResult(ObdDevice obdDevice) {
                _WriteLog(" onScanResult " + obdDevice.getAddress());
                if (!isCancel()) onScanListener.onScanResult(obdDevice.getAddress());
            }

            @Override
            public void onScanError(ConnectError connectError) {
                // CanceledException errors are never forwarded.
                if (!isCancel() && connectError != ConnectError.CanceledException) {
                    onScanListener.onScanError(connectError);
                }
            }

            @Override
            public void onScanStart() {
            }

            @Override
            public void onScanStop() {
                _WriteLog(" stop");
            }
        });

        new Thread() {
            @Override
            public void run() {
                // Blocks until the scan ends; only after the field is cleared can another
                // startScan succeed.
                target.startScan();

                synchronized (mStateLock) {
                    mDeviceScan = null;
                }
            }
        }.start();

        return true;
    }

    @Deprecated
    public boolean stopScan() {
        // Reads the field once without the lock; returns false with no scan, otherwise whatever
        // cancel() reports.
        DeviceScan deviceScan = mDeviceScan;
        return deviceScan != null && deviceScan.cancel();
    }

    public boolean isScanning() {
        DeviceScan deviceScan = mDeviceScan;
        // Uses the same snapshot read and is true only while a scan is held and reports that it is
        // scanning.
        return deviceScan != null && deviceScan.isScanning();
    }

    public interface OnScanListener {
        void onScanResult(String address);

        void onScanResult(List<String> addresss);

        void onScanError(ConnectError connectError);

        boolean isCancel();
    }
}
