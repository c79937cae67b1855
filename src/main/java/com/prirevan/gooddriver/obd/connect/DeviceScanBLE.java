/*
 * Finds nearby Bluetooth Low Energy devices and reports each one it sees to a DeviceScanCallback
 * as an ObdDevice. Below API 26, startScan uses the legacy adapter scan. From API 26 on, it uses
 * BluetoothLeScanner. Each path starts a scan, blocks in the inherited waitScan, and then stops
 * the scan. On API 26 and later the report delay (0 or 3000) is found by probing. The delay that
 * first finds a device is kept in the static mScanMode for the rest of the process and saved
 * through ScanConfig, so later runs try it first.
 */
package com.prirevan.gooddriver.obd.connect;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.prirevan.gooddriver.obd.model.ObdDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙BLE设备搜索
 */
public class DeviceScanBLE extends BluetoothScan {

    private static final String TAG = "DeviceScanBLE";

    private static final boolean DEBUG = false;

    private static final boolean INFO = false;

    private static void logInfo(String msg) {
        Log.i(TAG, msg);
    }

    private static void logDebug(String msg) {
        Log.d(TAG, msg);
    }

    public DeviceScanBLE(Context context, BluetoothAdapter adapter, String deviceNamePrefix, String deviceNameLike) {
        super(context, adapter, deviceNamePrefix, deviceNameLike);
    }

    /**
     * Uses "gooddriver" as the name-match string when the caller gives none.
     */
    public DeviceScanBLE(Context context, BluetoothAdapter adapter, String deviceNamePrefix) {
        this(context, adapter, deviceNamePrefix, "gooddriver");
    }

    /**
     * Falls back to 10000 when the base class reports 0, which is shorter than the classic
     * scanner's 60000. The method is final, so subclasses cannot change this default.
     */
    @Override
    public final int getScanTime() {
        int time = super.getScanTime();
        if (time == 0) time = 10000;
        return time;
    }

    /**
     * Returns only after the chosen path has stopped its scan, and then sends onResult(1). Any
     * exception, including one thrown from a callback, is logged and swallowed, and in that case
     * onResult(1) is not sent.
     */
    @Override
    void startScan(final DeviceScanCallback callback) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startLeScan26(callback);
            } else {
                startLeScan18(callback);
            }
            callback.onResult(1);
        } catch (Exception e) {
            Log.e(TAG, "Exception " + e);
        }
    }

    /**
     * Legacy adapter scan: every advertisement is turned into an ObdDevice of type 3 and passed on
     * as is. Nothing is filtered or de-duplicated here.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void startLeScan18(final DeviceScanCallback callback) {
        BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                ObdDevice obdDevice = new ObdDevice();
                obdDevice.setName(device.getName());
                obdDevice.setType(3);
                obdDevice.setAddress(device.getAddress());
                callback.onUpdate(obdDevice);
            }
        };
        // Waiting and stopping happen only if the start succeeded. If startLeScan returns false,
        // the method returns at once.
        if (mBluetoothAdapter.startLeScan(leScanCallback)) {
            waitScan();
            mBluetoothAdapter.stopLeScan(leScanCallback);
        }
    }

    private void startLeScan21(final DeviceScanCallback callback) {
        _startLeScan21(callback, 0);
    }

    private void startLeScan26(final DeviceScanCallback callback) {
        startLeScan26ByMode(callback);
    }

    /**
     * Shared BluetoothLeScanner path. A reportDelayMillis of 0 makes the platform deliver results
     * one at a time to onScanResult. A positive delay makes it batch them into onBatchScanResults.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void _startLeScan21(final DeviceScanCallback callback, long reportDelayMillis) {
        BluetoothLeScanner bluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
        // getBluetoothLeScanner gives null when Bluetooth is off. In that case nothing is scanned,
        // no device is reported, and there is no wait.
        if (bluetoothLeScanner != null) {
            ScanCallback scanCallback = new ScanCallback() {
                private final boolean DEBUG = false;

                private List<ObdDevice> mCache = new ArrayList<>();

                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    super.onScanResult(callbackType, result);

                    // Only CALLBACK_TYPE_ALL_MATCHES results are forwarded; any other callback
                    // type is logged and dropped.
                    if (callbackType != ScanSettings.CALLBACK_TYPE_ALL_MATCHES) {
                        Log.e(TAG, "LE Scan has already started");
                        return;
                    }

                    ObdDevice obdDevice = toObdDevice(result);
                    if (obdDevice != null) {
                        callback.onUpdate(obdDevice);
                    }
                }

                @Override
                public void onScanFailed(int errorCode) {
                    super.onScanFailed(errorCode);
                }

                @Override
                public void onBatchScanResults(List<ScanResult> results) {
                    super.onBatchScanResults(results);

                    if (results != null) {
                        for (ScanResult result : results) {
                            ObdDevice obdDevice = toObdDevice(result);
                            if (obdDevice != null) {
                                callback.onUpdate(obdDevice);
                            }
                        }

                        // Each non-null batch ends with onResult(0). With a 3000 delay the
                        // callback can therefore get several onResult(0) calls during one scan
                        // before startScan sends onResult(1).
                        callback.onResult(0);
                    }
                }

                // Gives null when the result or its device is missing. When the device has no
                // cached name, the name advertised in the scan record is used instead.
                private ObdDevice toObdDevice(ScanResult result) {
                    if (result != null && result.getDevice() != null) {
                        BluetoothDevice device = result.getDevice();
                        ObdDevice obdDevice = new ObdDevice();
                        obdDevice.setName(device.getName());
                        obdDevice.setType(3);
                        obdDevice.setAddress(device.getAddress());
                        if (obdDevice.getName() == null && result.getScanRecord() != null)
                            obdDevice.setName(result.getScanRecord().getDeviceName());
                        return obdDevice;
                    }
                    return null;
                }
            };
            // No filters are passed, so every advertiser is reported; low-latency mode is used for
            // the whole wait.
            bluetoothLeScanner.startScan(null, new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).setReportDelay(reportDelayMillis).build(), scanCallback);
            waitScan();
            bluetoothLeScanner.stopScan(scanCallback);
        }
    }

    /**
     * Static, so a mode learned by one instance is reused by every later scan in the process.
     * Starts as SCAN_MODE_UNKNOWN.
     */
    private static int mScanMode = 0;

    private static final int SCAN_MODE_UNKNOWN = 0;
    private static final int SCAN_MODE_NORMAL = 1;
    private static final int SCAN_MODE_DELAY = 2;

    /**
     * A known mode means a single scan with its delay. An unknown mode starts with the saved
     * preference. For example, a stored 2 tries delay 3000 first and falls back to 0, while a
     * stored 0 or 1 tries 0 first and then 3000.
     */
    private void startLeScan26ByMode(final DeviceScanCallback callback) {
        switch (mScanMode) {
            case SCAN_MODE_NORMAL:
                _startLeScan21(callback, 0);
                break;
            case SCAN_MODE_DELAY:
                _startLeScan21(callback, 3000);
                break;
            default:
                if (ScanConfig.getScanMode(getContext()) != SCAN_MODE_DELAY) {
                    _startLeScan26ByMode(callback, 0, 3000);
                } else {
                    _startLeScan26ByMode(callback, 3000, 0);
                }
                break;
        }
    }

    /**
     * Scans with delay t1. If nothing is found and isScanning is still true, it tries once more
     * with t2, passing -1 so the recursion stops after two passes. The pass that finds a device
     * sets the mode: t1 of 0 gives SCAN_MODE_NORMAL, and any other value gives SCAN_MODE_DELAY. If
     * neither pass finds a device, nothing is saved.
     */
    private void _startLeScan26ByMode(final DeviceScanCallback callback, int t1, int t2) {
        _startLeScan21(callback, t1);
        if (!isFound()) {
            if (t2 >= 0 && isScanning()) _startLeScan26ByMode(callback, t2, -1);
            return;
        }
        mScanMode = t1 == 0 ? SCAN_MODE_NORMAL : SCAN_MODE_DELAY;
        ScanConfig.setScanMode(getContext(), mScanMode);
    }

    /**
     * Saves the learned mode in the private "scan_config" preferences, so it survives a process
     * restart.
     */
    private static class ScanConfig {
        private static final String SCAN_CONFIG = "scan_config";

        private static final String SCAN_MODE = "scan_mode_of_api26";

        private static SharedPreferences getSharedPreferences(Context context) {
            return context.getSharedPreferences(SCAN_CONFIG, Context.MODE_PRIVATE);
        }

        private static int getScanMode(Context context) {
            SharedPreferences sp = getSharedPreferences(context);
            return sp.getInt(SCAN_MODE, SCAN_MODE_UNKNOWN);
        }

        /**
         * commit writes at once and returns whether the write worked; the caller ignores this
         * result.
         */
        private static boolean setScanMode(Context context, int mode) {
            return getSharedPreferences(context).edit().putInt(SCAN_MODE, mode).commit();
        }
    }

    /**
     * Returns 2 for this scanner; DeviceScanBluetooth returns 1.
     */
    @Override
    public int getType() {
        return 2;
    }

}
