/*
 * Runs a blocking device search on the caller's thread. startScan resets state under mStateLock,
 * checks that the adapter is on, then calls the subclass's startScan(callback) in rounds. Each
 * round reports devices through the callback and blocks in waitScan. Matching devices are
 * collected once each in mFoundDevices. After up to three rounds, or one round when isRestart is
 * false, it reports a cancel, a failure, a single device or a list. cancel and breakScan may be
 * called from other threads and wake waitScan through mStateLock.
 */
package com.prirevan.gooddriver.obd.connect;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.prirevan.gooddriver.obd.model.ObdDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 蓝牙设备搜索：按名称前缀或名称包含的字符串过滤设备
 */
public abstract class BluetoothScan extends DeviceScan {

    /**
     * 允许重新搜索时最多的搜索次数
     */
    private static final int MAX_RESTART_COUNT = 3;

    final BluetoothAdapter mBluetoothAdapter;
    private final String mDeviceNamePrefix;
    private final String mDeviceNameLike;

    /**
     * Guards the three flags, the found list and mWoken, and is also the monitor that waitScan
     * waits on.
     */
    private final Object mStateLock = new Object();
    private boolean isScanning = false;
    private boolean isBreak = false;
    private boolean isCanceled = false;

    private final List<ObdDevice> mFoundDevices = new ArrayList<>();

    BluetoothScan(Context context, BluetoothAdapter adapter, String deviceNamePrefix, String deviceNameLike) {
        super(context);
        if (adapter == null) throw new NullPointerException("adapter is null");
        mBluetoothAdapter = adapter;
        mDeviceNamePrefix = deviceNamePrefix;
        mDeviceNameLike = deviceNameLike;
    }

    /**
     * 执行一次搜索，阻塞直到搜索窗口结束（通过 waitScan）
     */
    abstract void startScan(DeviceScanCallback callback);

    @Override
    public final void startScan() {
        synchronized (mStateLock) {
            // A second call made while a scan is running returns at once, with no start or stop
            // callbacks.
            if (isScanning) return;
            isScanning = true;
            isBreak = false;
            isCanceled = false;
            mFoundDevices.clear();
        }

        onScanStart();
        try {
            // A disabled adapter reports ConnectBluetoothOff. The finally block still clears
            // isScanning and calls onScanStop.
            if (!mBluetoothAdapter.isEnabled()) {
                onScanError(ConnectError.ConnectBluetoothOff);
                return;
            }

            DeviceScanCallback callback = new DeviceScanCallback() {
                @Override
                public void onUpdate(ObdDevice obdDevice) {
                    if (obdDevice == null || !isMatch(obdDevice)) return;
                    synchronized (mStateLock) {
                        // Duplicates are found through ObdDevice.equals and are neither stored nor
                        // reported a second time.
                        if (mFoundDevices.contains(obdDevice)) return;
                        mFoundDevices.add(obdDevice);
                    }
                    // Called outside the lock, so listener code cannot hold up cancel, breakScan
                    // or wakeUp.
                    onScanUpdate(obdDevice);
                }

                @Override
                public void onResult(int state) {
                    // 一次经典搜索结束，唤醒等待
                    if (state == 1) wakeUp();
                }
            };

            // For example, with isRestart true there are up to 3 rounds, but the loop stops after
            // the first round that finds a device or once a break or cancel is set.
            int count = isRestart() ? MAX_RESTART_COUNT : 1;
            for (int i = 0; i < count; i++) {
                startScan(callback);
                if (isFound() || isStopped()) break;
            }

            // Cancel is checked before results, so devices found before the cancel are not
            // reported.
            if (isCancel()) {
                onScanError(ConnectError.CanceledException);
                return;
            }

            List<ObdDevice> found;
            synchronized (mStateLock) {
                // Results are copied under the lock so the callbacks below run without holding it.
                found = new ArrayList<>(mFoundDevices);
            }
            if (found.isEmpty()) {
                onScanError(ConnectError.ConnectScanFailed);
            } else if (found.size() == 1) {
                onScanResult(found.get(0));
            } else {
                onScanResult(found);
            }
        } finally {
            synchronized (mStateLock) {
                isScanning = false;
                mStateLock.notifyAll();
            }
            onScanStop();
        }
    }

    /**
     * 名称以前缀开头，或包含指定字符串（不区分大小写），或地址等于前缀
     */
    final boolean isMatch(ObdDevice obdDevice) {
        // A prefix can match in two ways: it equals the address, ignoring case, or the name starts
        // with it, case-sensitively. For example, prefix "OBD" matches "OBDII" but not "myOBD".
        String name = obdDevice.getName();
        if (mDeviceNamePrefix != null && !mDeviceNamePrefix.isEmpty()) {
            if (mDeviceNamePrefix.equalsIgnoreCase(obdDevice.getAddress())) return true;
            if (name != null && name.startsWith(mDeviceNamePrefix)) return true;
        }
        // The like-string is compared after lowercasing both sides with Locale.US, so "obd"
        // matches "My-OBD" whatever the device locale.
        return name != null && mDeviceNameLike != null && !mDeviceNameLike.isEmpty()
                && name.toLowerCase(Locale.US).contains(mDeviceNameLike.toLowerCase(Locale.US));
    }

    /**
     * 等待一个搜索窗口（getScanTime 毫秒），结束、取消或一次搜索完成时返回
     */
    final void waitScan() {
        // The deadline is fixed before the lock is taken, so time spent waiting for the lock
        // counts against the window.
        long end = System.currentTimeMillis() + getScanTime();
        synchronized (mStateLock) {
            // Clears any wake left over from an earlier round, so this window is not ended at
            // once.
            mWoken = false;
            while (!isStopped()) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) break;
                try {
                    // Waits at most 100 ms at a time, so the stop flags and the deadline are
                    // rechecked even if no notify arrives.
                    mStateLock.wait(Math.min(left, 100));
                } catch (InterruptedException e) {
                    break;
                }
                // wakeUp sets this when the subclass reports that one search has finished. It is
                // consumed here, so it ends only the current window.
                if (mWoken) {
                    mWoken = false;
                    break;
                }
            }
        }
    }

    /**
     * Read and written only while holding mStateLock.
     */
    private boolean mWoken = false;

    private void wakeUp() {
        synchronized (mStateLock) {
            mWoken = true;
            mStateLock.notifyAll();
        }
    }

    private boolean isStopped() {
        // Includes the parent's cancel state through the overridden isCancel.
        return isBreak || isCanceled || isCancel();
    }

    @Override
    protected boolean isCancel() {
        return super.isCancel() || isCanceled;
    }

    final boolean isFound() {
        synchronized (mStateLock) {
            return !mFoundDevices.isEmpty();
        }
    }

    @Override
    public final boolean cancel() {
        synchronized (mStateLock) {
            // Does nothing and returns false when no scan is running. startScan also resets
            // isCanceled, so an early cancel would be lost anyway.
            if (!isScanning) return false;
            isCanceled = true;
            mStateLock.notifyAll();
            return true;
        }
    }

    @Override
    public final void breakScan() {
        synchronized (mStateLock) {
            // Unlike cancel, a break still lets the devices already found be reported. It is not
            // gated on isScanning, and the next startScan resets it.
            isBreak = true;
            mStateLock.notifyAll();
        }
    }

    @Override
    public final boolean isScanning() {
        synchronized (mStateLock) {
            // Becomes false as soon as a break or cancel is requested, even while startScan is
            // still unwinding.
            return isScanning && !isBreak && !isCanceled;
        }
    }
}
