// Replacement (own code) for the obfuscated BLE library's connection callback com.a.a.b.b:
// a() start, a(device, error) failure, a(device, gatt, status) connected (services discovered),
// a(active, device, gatt, status) disconnected. All run on the main thread.
package com.a.a.b;

import android.bluetooth.BluetoothGatt;

public abstract class b {

    public abstract void a();

    public abstract void a(com.a.a.c.b bleDevice, com.a.a.d.a exception);

    public abstract void a(com.a.a.c.b bleDevice, BluetoothGatt gatt, int status);

    public abstract void a(boolean isActiveDisConnected, com.a.a.c.b device, BluetoothGatt gatt, int status);
}
