// Replacement (own code, written from its callers) for the obfuscated BLE library's device record
// com.a.a.c.b: one BLE device found by a scan or opened by address. a() is the name, b() the MAC.
package com.a.a.c;

import android.bluetooth.BluetoothDevice;

public class b {

    private final BluetoothDevice device;
    private final String name;

    public b(BluetoothDevice device, String name) {
        this.device = device;
        this.name = name;
    }

    /** 设备名 */
    public String a() {
        return name;
    }

    /** MAC 地址 */
    public String b() {
        return device == null ? null : device.getAddress();
    }

    /** 系统的蓝牙设备 */
    public BluetoothDevice c() {
        return device;
    }
}
