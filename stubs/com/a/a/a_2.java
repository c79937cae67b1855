// Replacement (own code, written from its callers in the HUD SDK) for the obfuscated BLE library's
// manager com.a.a.a_2, over Android's BLE API: a() the instance, a(Application) init, a(long)
// connect timeout, a(int) reconnect count, a(rule) scan rule, a(scanCallback) LE scan,
// a(mac, callback) connect, a(device, service, characteristic, notifyCallback) notify,
// a(device, service, characteristic, data, writeCallback) write, k() enable Bluetooth,
// m() cancel the scan, n() Bluetooth on, o() disconnect every device.
package com.a.a;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.symevik.core.cache.CacheEntry;
import com.symevik.core.util.Logger;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class a_2 {

    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final a_2 INSTANCE = new a_2();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, CacheEntry> connections = new LinkedHashMap<>();

    private Application application;
    private long connectOverTime = 10000;
    private int reConnectCount = 0;
    private com.a.a.e.b scanRule = new com.a.a.e.b.a().a();

    private ScanCallback scanCallback;
    private com.a.a.b.i scanListener;
    private final List<com.a.a.c.b> scanResults = new ArrayList<>();
    private final Runnable scanTimeout = new Runnable() {
        @Override
        public void run() {
            m();
        }
    };

    public static a_2 a() {
        return INSTANCE;
    }

    public void a(Application application) {
        this.application = application;
    }

    public void a(long timeout) {
        this.connectOverTime = timeout;
    }

    public void a(int count) {
        this.reConnectCount = Math.max(0, count);
    }

    public void a(com.a.a.e.b rule) {
        this.scanRule = rule;
    }

    private BluetoothAdapter adapter() {
        if (application != null) {
            BluetoothManager manager = (BluetoothManager) application.getSystemService(Context.BLUETOOTH_SERVICE);
            if (manager != null && manager.getAdapter() != null) {
                return manager.getAdapter();
            }
        }
        return BluetoothAdapter.getDefaultAdapter();
    }

    /** 蓝牙是否打开 */
    public boolean n() {
        BluetoothAdapter adapter = adapter();
        return adapter != null && adapter.isEnabled();
    }

    /** 打开蓝牙 */
    public void k() {
        BluetoothAdapter adapter = adapter();
        if (adapter != null) {
            adapter.enable();
        }
    }

    /**
     * 按扫描规则扫描，规则的时间到了或 m() 时结束，结束时报告本次找到的设备
     */
    public void a(final com.a.a.b.i callback) {
        m();
        BluetoothAdapter adapter = adapter();
        BluetoothLeScanner scanner = adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
        if (scanner == null) {
            Logger.error("scan: Bluetooth is off");
            callback.a(false);
            return;
        }
        scanResults.clear();
        scanListener = callback;
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, final ScanResult result) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        onFound(callback, result);
                    }
                });
            }

            @Override
            public void onScanFailed(int errorCode) {
                Logger.error("scan failed: " + errorCode);
                main.post(scanTimeout);
            }
        };
        scanner.startScan(scanCallback);
        callback.a(true);
        main.postDelayed(scanTimeout, scanRule.a());
    }

    private void onFound(com.a.a.b.i callback, ScanResult result) {
        if (scanListener != callback) {
            return;
        }
        BluetoothDevice device = result.getDevice();
        String name = result.getScanRecord() != null && result.getScanRecord().getDeviceName() != null
                ? result.getScanRecord().getDeviceName() : device.getName();
        com.a.a.c.b bleDevice = new com.a.a.c.b(device, name);
        callback.a(bleDevice);
        if (!scanRule.a(name)) {
            return;
        }
        for (com.a.a.c.b found : scanResults) {
            if (found.b().equals(bleDevice.b())) {
                return;
            }
        }
        scanResults.add(bleDevice);
        callback.c(bleDevice);
    }

    /** 结束扫描 */
    public void m() {
        main.removeCallbacks(scanTimeout);
        if (scanCallback == null) {
            return;
        }
        BluetoothAdapter adapter = adapter();
        BluetoothLeScanner scanner = adapter != null ? adapter.getBluetoothLeScanner() : null;
        if (scanner != null) {
            scanner.stopScan(scanCallback);
        }
        scanCallback = null;
        com.a.a.b.i callback = scanListener;
        scanListener = null;
        if (callback != null) {
            callback.a(new ArrayList<>(scanResults));
        }
    }

    /**
     * 连接设备，返回系统的 BluetoothGatt
     */
    public BluetoothGatt a(String mac, com.a.a.b.b callback) {
        BluetoothAdapter adapter = adapter();
        if (adapter == null || !adapter.isEnabled() || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            callback.a();
            callback.a(new com.a.a.c.b(null, null), new com.a.a.d.a(com.a.a.d.a.ERROR_OTHER, "Bluetooth off or bad address " + mac));
            return null;
        }
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        CacheEntry old = connections.remove(mac);
        if (old != null) {
            old.destroy();
        }
        CacheEntry entry = new CacheEntry(application, new com.a.a.c.b(device, device.getName()));
        connections.put(mac, entry);
        return entry.connect(callback, connectOverTime, reConnectCount);
    }

    private BluetoothGattCharacteristic characteristic(CacheEntry entry, String service, String characteristic) {
        BluetoothGatt gatt = entry.getGatt();
        BluetoothGattService gattService = gatt == null ? null : gatt.getService(UUID.fromString(service));
        return gattService == null ? null : gattService.getCharacteristic(UUID.fromString(characteristic));
    }

    private CacheEntry connected(com.a.a.c.b bleDevice) {
        CacheEntry entry = bleDevice == null ? null : connections.get(bleDevice.b());
        return entry != null && entry.isConnected() ? entry : null;
    }

    /**
     * 打开特征的通知
     */
    public void a(com.a.a.c.b bleDevice, String service, String characteristic, final com.a.a.b.e callback) {
        com.a.a.d.a error = null;
        CacheEntry entry = connected(bleDevice);
        if (entry == null) {
            error = new com.a.a.d.a(com.a.a.d.a.ERROR_NOT_CONNECTED, "device not connected");
        } else {
            try {
                BluetoothGattCharacteristic chr = characteristic(entry, service, characteristic);
                if (chr == null
                        || (chr.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0
                        || !entry.getGatt().setCharacteristicNotification(chr, true)) {
                    error = new com.a.a.d.a(com.a.a.d.a.ERROR_OTHER, "this characteristic not support notify");
                } else {
                    BluetoothGattDescriptor descriptor = chr.getDescriptor(CLIENT_CONFIG);
                    if (descriptor != null) {
                        entry.getGatt().writeDescriptor(descriptor, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    }
                    entry.addNotifyCallback(characteristic, callback);
                }
            } catch (IllegalArgumentException e) {
                error = new com.a.a.d.a(com.a.a.d.a.ERROR_OTHER, "bad uuid: " + e.getMessage());
            }
        }
        final com.a.a.d.a result = error;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (result == null) {
                    callback.c();
                } else {
                    Logger.warn("notify " + result.b());
                    callback.a(result);
                }
            }
        });
    }

    /**
     * 写特征(一次写入，分包由调用方完成)
     */
    public void a(com.a.a.c.b bleDevice, String service, String characteristic, byte[] data, com.a.a.b.k callback) {
        String error;
        CacheEntry entry = connected(bleDevice);
        if (data == null || data.length == 0) {
            error = "no data";
        } else if (entry == null) {
            error = "device not connected";
        } else {
            try {
                BluetoothGattCharacteristic chr = characteristic(entry, service, characteristic);
                if (chr == null || (chr.getProperties() & (BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) == 0) {
                    error = "this characteristic not support write";
                } else {
                    entry.addWriteCallback(characteristic, callback);
                    int status = entry.getGatt().writeCharacteristic(chr, data, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                    error = status == BluetoothGatt.GATT_SUCCESS ? null : "writeCharacteristic status " + status;
                }
            } catch (IllegalArgumentException e) {
                error = "bad uuid '" + service + "'/'" + characteristic + "': " + e.getMessage();
            }
        }
        if (error != null) {
            Logger.warn("write failed (" + error + "): "
                    + (data == null ? "" : new String(data, StandardCharsets.ISO_8859_1)));
            callback.a(new com.a.a.d.a(com.a.a.d.a.ERROR_OTHER, error));
        }
    }

    /** 断开所有设备 */
    public void o() {
        List<CacheEntry> all = new ArrayList<>(connections.values());
        connections.clear();
        for (CacheEntry entry : all) {
            entry.destroy();
        }
    }
}
