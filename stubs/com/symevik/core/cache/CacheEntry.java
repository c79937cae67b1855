// Replacement (own code, written from its callers) for the BLE library's connection to one device,
// which LruMap evicts with destroy(): it opens the GATT link, reports the connection through
// com.a.a.b.b, retries a failed or timed-out attempt, and routes notifications and write results.
// Every callback runs on the main thread.
package com.symevik.core.cache;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.symevik.core.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class CacheEntry extends BluetoothGattCallback {

    private final Context context;
    private final com.a.a.c.b bleDevice;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, com.a.a.b.e> notifyCallbacks = new HashMap<>();
    private final Map<String, com.a.a.b.k> writeCallbacks = new HashMap<>();

    private com.a.a.b.b connectCallback;
    private BluetoothGatt gatt;
    private long timeout;
    private int retriesLeft;
    private boolean connected;
    private boolean activeDisconnect;
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            Logger.warn("connect timeout: " + bleDevice.b());
            onAttemptFailed(new com.a.a.d.a(com.a.a.d.a.ERROR_TIMEOUT, "connect timeout"));
        }
    };

    public CacheEntry(Context context, com.a.a.c.b bleDevice) {
        this.context = context;
        this.bleDevice = bleDevice;
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * 连接；timeout 毫秒内没有连上则断开，再试 retries 次后报告失败
     */
    public BluetoothGatt connect(com.a.a.b.b callback, long timeout, int retries) {
        this.connectCallback = callback;
        this.timeout = timeout;
        this.retriesLeft = retries;
        this.activeDisconnect = false;
        if (callback != null) {
            callback.a();
        }
        return openGatt();
    }

    private BluetoothGatt openGatt() {
        BluetoothDevice device = bleDevice.c();
        gatt = device.connectGatt(context, false, this, BluetoothDevice.TRANSPORT_LE);
        main.removeCallbacks(timeoutTask);
        if (gatt == null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    onAttemptFailed(new com.a.a.d.a(com.a.a.d.a.ERROR_GATT, "connectGatt returned null"));
                }
            });
        } else {
            main.postDelayed(timeoutTask, timeout);
        }
        return gatt;
    }

    private void onAttemptFailed(com.a.a.d.a error) {
        main.removeCallbacks(timeoutTask);
        closeGatt();
        if (!activeDisconnect && retriesLeft > 0) {
            retriesLeft--;
            Logger.info("reconnect " + bleDevice.b() + ", left " + retriesLeft);
            openGatt();
        } else if (connectCallback != null) {
            connectCallback.a(bleDevice, error);
        }
    }

    private void closeGatt() {
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
    }

    public void addNotifyCallback(String characteristicUuid, com.a.a.b.e callback) {
        notifyCallbacks.put(characteristicUuid.toLowerCase(), callback);
    }

    public void addWriteCallback(String characteristicUuid, com.a.a.b.k callback) {
        writeCallbacks.put(characteristicUuid.toLowerCase(), callback);
    }

    /**
     * 主动断开，报告 isActiveDisConnected = true
     */
    public void destroy() {
        activeDisconnect = true;
        main.removeCallbacks(timeoutTask);
        boolean wasConnected = connected;
        connected = false;
        closeGatt();
        notifyCallbacks.clear();
        writeCallbacks.clear();
        if (wasConnected && connectCallback != null) {
            // as from the system, the disconnect is reported on a later turn of the main thread
            final com.a.a.b.b callback = connectCallback;
            final BluetoothGatt closed = gatt;
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.a(true, bleDevice, closed, 0);
                }
            });
        }
    }

    @Override
    public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (g != gatt || activeDisconnect) {
                    return;
                }
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    if (!g.discoverServices()) {
                        onAttemptFailed(new com.a.a.d.a(com.a.a.d.a.ERROR_GATT, "discoverServices failed"));
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    if (connected) {
                        connected = false;
                        closeGatt();
                        if (connectCallback != null) {
                            connectCallback.a(false, bleDevice, g, status);
                        }
                    } else {
                        onAttemptFailed(new com.a.a.d.a(com.a.a.d.a.ERROR_GATT, "gatt status " + status));
                    }
                }
            }
        });
    }

    @Override
    public void onServicesDiscovered(final BluetoothGatt g, final int status) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (g != gatt || activeDisconnect || connected) {
                    return;
                }
                main.removeCallbacks(timeoutTask);
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    connected = true;
                    if (connectCallback != null) {
                        connectCallback.a(bleDevice, g, status);
                    }
                } else {
                    onAttemptFailed(new com.a.a.d.a(com.a.a.d.a.ERROR_GATT, "discover status " + status));
                }
            }
        });
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
        final com.a.a.b.e callback = notifyCallbacks.get(characteristic.getUuid().toString());
        if (callback == null) {
            return;
        }
        final byte[] data = value.clone();
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.a(data);
            }
        });
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, final int status) {
        final com.a.a.b.k callback = writeCallbacks.remove(characteristic.getUuid().toString());
        if (callback == null) {
            return;
        }
        final byte[] data = characteristic.getValue();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    callback.a(1, 1, data);
                } else {
                    callback.a(new com.a.a.d.a(com.a.a.d.a.ERROR_GATT, "write status " + status));
                }
            }
        });
    }
}
