/*
 * Finds classic Bluetooth devices through adapter discovery and turns found-device and name-change
 * broadcasts into ObdDevice updates for a DeviceScanCallback. startScan registers a receiver,
 * starts discovery, blocks in the inherited waitScan, and cancels discovery. It unregisters the
 * receiver whether or not discovery started and even if something throws. The end of discovery is
 * reported to the callback as onResult(1).
 */
package com.prirevan.gooddriver.obd.connect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.prirevan.gooddriver.obd.model.ObdDevice;

/**
 * 经典蓝牙设备搜索
 */
public class DeviceScanBluetooth extends BluetoothScan {

    private static final String TAG = "DeviceScanBluetooth";

    public DeviceScanBluetooth(Context context, BluetoothAdapter adapter, String deviceNamePrefix, String deviceNameLike) {
        super(context, adapter, deviceNamePrefix, deviceNameLike);
    }

    public DeviceScanBluetooth(Context context, BluetoothAdapter adapter, String deviceNamePrefix) {
        // Uses "gooddriver" as the name-match string when the caller gives none.
        this(context, adapter, deviceNamePrefix, "gooddriver");
    }

    /**
     * Falls back to 60000 when the base class reports 0, which is longer than the 10000 the BLE
     * scanner uses.
     */
    @Override
    public final int getScanTime() {
        int time = super.getScanTime();
        if (time == 0) time = 60000;
        return time;
    }

    @Override
    void startScan(final DeviceScanCallback callback) {
        // Registered without a handler, so onReceive runs on the main thread while startScan
        // waits.
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action == null) return;

                switch (action) {
                    case BluetoothDevice.ACTION_FOUND:
                    // A name change is handled like a new sighting, so the same address can be
                    // reported more than once.
                    case BluetoothDevice.ACTION_NAME_CHANGED:
                        BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        String name = intent.getStringExtra(BluetoothDevice.EXTRA_NAME);
                        ObdDevice obdDevice = new ObdDevice();
                        obdDevice.setAddress(bluetoothDevice.getAddress());
                        // The name from the broadcast wins. The device's cached name is used only
                        // when the broadcast carries none.
                        if (name != null) obdDevice.setName(name);
                        else obdDevice.setName(bluetoothDevice.getName());

                        Log.i(TAG, BluetoothDevice.ACTION_FOUND + ",name=" + obdDevice.getName() + ",address=" + bluetoothDevice.getAddress());

                        // Type 3 is set only when BLE is supported and the device reports itself
                        // as LE-only. Dual-mode, classic and unknown devices get 1.
                        if (BluetoothUtil.isSoftwareSupportBLE()) {
                            if (bluetoothDevice.getType() != BluetoothDevice.DEVICE_TYPE_LE)
                                obdDevice.setType(1);
                            else obdDevice.setType(3);
                        } else obdDevice.setType(1);

                        callback.onUpdate(obdDevice);
                        break;
                    case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                        Log.i(TAG, action);
                        break;
                    case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                        Log.i(TAG, action);
                        // Discovery can end on its own before waitScan returns, so onResult(1) may
                        // reach the callback while the wait is still going on.
                        callback.onResult(1);
                        break;
                    default:
                        break;
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        intentFilter.addAction(BluetoothDevice.ACTION_NAME_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        // Registered before startDiscovery, so the started broadcast and early sightings are not
        // missed.
        mContext.registerReceiver(broadcastReceiver, intentFilter);
        try {
            // If discovery fails to start, there is no wait and the receiver is removed at once.
            if (mBluetoothAdapter.startDiscovery()) {
                waitScan();
                mBluetoothAdapter.cancelDiscovery();
            }
        } finally {
            // Runs even when startDiscovery or waitScan throws, so the receiver never outlives the
            // call.
            mContext.unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    public int getType() {
        // Returns 1 for this scanner; DeviceScanBLE returns 2.
        return 1;
    }
}
