/*
 * Gives a byte-stream link over BLE GATT. connectSocket powers the adapter if needed, calls
 * connectGatt, and blocks on mStateLock until the callback thread has chosen characteristics and
 * enabled notifications (isReady), a cancel arrives, or 15 s pass. Incoming notifications are
 * appended to a 4096-byte buffer under mReadLock, where _read blocks. All-zero packets go to
 * onReceiveErrorData instead. _write sends 20-byte packets and waits up to 1 s for each write
 * confirmation. A remote disconnect or closeSocket resets the state and wakes blocked readers.
 */
package com.prirevan.gooddriver.obd.connect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.SystemClock;

import com.prirevan.gooddriver.obd.log.LogAgent;

import java.io.IOException;
import java.util.UUID;

/**
 * 蓝牙4.0连接：在GATT上收发串口数据。写入使用第一个可写特征，读取使用第一个可通知特征。
 */
public class DeviceConnectBLE extends BluetoothConnect {

    /**
     * The standard Client Characteristic Configuration descriptor (0x2902). Writing to it turns
     * notifications on at the device.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int CONNECT_TIME_OUT = 15000;
    /**
     * The default ATT MTU of 23 bytes minus the 3-byte header leaves 20 bytes of payload per
     * write.
     */
    private static final int MAX_PACKET = 20;

    /**
     * Set in connectSocket. It is cleared by failed, by closeSocket, or by the disconnect callback
     * when it still points to the same GATT.
     */
    private BluetoothGatt mGatt = null;
    private BluetoothGattCharacteristic mWriteCharacteristic = null;
    /**
     * isReady and isWriting are volatile because the GATT callback thread sets them while the
     * connecting or writing thread reads them.
     */
    private volatile boolean isReady = false;
    private volatile boolean isWriting = false;

    /**
     * The valid bytes are mBuffer[mBufferStart, mBufferStart + mBufferLength). Both indexes are
     * read and changed only while holding mReadLock.
     */
    private final byte[] mBuffer = new byte[4096];
    private int mBufferStart = 0;
    private int mBufferLength = 0;
    private final Object mReadLock = new Object();
    private long mLastReceiveTime = 0;

    public DeviceConnectBLE(Context context, BluetoothAdapter bluetoothAdapter, BluetoothDevice bluetoothDevice, String password) {
        super(context, bluetoothAdapter, bluetoothDevice, password);
    }

    /**
     * 收到全部为0x00的数据包
     *
     * @param interval 距上一包数据的毫秒数
     */
    protected void onReceiveErrorData(long interval) {
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Readiness is decided later, in onServicesDiscovered and onDescriptorWrite, not
                // when the link comes up.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                isReady = false;
                synchronized (mStateLock) {
                    // Only an established link is torn down here. While the link is still
                    // connecting, only the waiters are woken, and connectSocket keeps waiting for
                    // isReady until its deadline.
                    if (mConnectState == 2) {
                        mConnectState = 0;
                        // The field is cleared only if it still refers to this GATT, so a newer
                        // connection is not dropped.
                        if (mGatt == gatt) mGatt = null;
                        gatt.close();
                    }
                    mStateLock.notifyAll();
                }
                synchronized (mReadLock) {
                    // Wakes blocked readers so _read sees the lost connection and throws
                    // IOException instead of waiting forever.
                    mReadLock.notifyAll();
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattCharacteristic notify = null;
            BluetoothGattCharacteristic write = null;
            for (BluetoothGattService service : gatt.getServices()) {
                for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                    int p = c.getProperties();
                    // Takes the first match across all services in discovery order. One
                    // characteristic that can both notify and be written is used for both roles.
                    if (notify == null && (p & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) notify = c;
                    if (write == null && (p & (BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0)
                        write = c;
                }
            }
            // If either characteristic is missing, isReady stays false and connectSocket ends with
            // ConnectFailedNormal at its timeout.
            if (notify != null && write != null) {
                mWriteCharacteristic = write;
                gatt.setCharacteristicNotification(notify, true);
                BluetoothGattDescriptor descriptor = notify.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
                if (descriptor != null) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    // A failed descriptor write is treated like a missing descriptor: the link is
                    // marked ready at once instead of waiting for onDescriptorWrite.
                    if (!gatt.writeDescriptor(descriptor)) descriptor = null;
                }
                if (descriptor == null) isReady = true;
            }
            synchronized (mStateLock) {
                mStateLock.notifyAll();
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            synchronized (mStateLock) {
                // Marks ready whatever the status value, as long as a write characteristic was
                // found.
                if (mWriteCharacteristic != null) isReady = true;
                mStateLock.notifyAll();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            onReceive(characteristic.getValue());
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            synchronized (mStateLock) {
                // Lets the _write loop send its next packet without waiting out the full second.
                isWriting = false;
                mStateLock.notifyAll();
            }
        }
    };

    private void onReceive(byte[] data) {
        if (data == null || data.length == 0) return;
        long now = SystemClock.elapsedRealtime();
        boolean allZero = true;
        for (byte b : data) {
            if (b != 0) {
                allZero = false;
                break;
            }
        }
        if (allZero) {
            // The first packet ever reports an interval of 0. Zero packets do not update
            // mLastReceiveTime, so intervals are measured from the last good packet.
            onReceiveErrorData(mLastReceiveTime == 0 ? 0 : now - mLastReceiveTime);
            return;
        }
        mLastReceiveTime = now;
        synchronized (mReadLock) {
            // When the tail has no room, the unread bytes are moved to the front. For example,
            // start 4000, length 50 and 100 new bytes gives 4150 > 4096, so the 50 bytes move to
            // index 0.
            if (mBufferStart + mBufferLength + data.length > mBuffer.length) {
                System.arraycopy(mBuffer, mBufferStart, mBuffer, 0, mBufferLength);
                mBufferStart = 0;
            }
            // Copies only what fits in the total capacity, and any bytes beyond it are dropped.
            // With the numbers above, n = min(100, 4046) = 100.
            int n = Math.min(data.length, mBuffer.length - mBufferLength);
            System.arraycopy(data, 0, mBuffer, mBufferStart + mBufferLength, n);
            mBufferLength += n;
            mReadLock.notifyAll();
        }
    }

    @Override
    ConnectError connectSocket() {
        synchronized (mStateLock) {
            // A second connect call made while connecting is a caller error, not a failure result.
            if (mConnectState == 1) throw new IllegalStateException("cannot call connect() while connecting");
            if (mConnectState == 2) return null;
            mConnectState = 1;
        }
        if (!enableIfNeed()) {
            synchronized (mStateLock) {
                // State 3 here means cancel() ran while the adapter was being enabled, so that
                // case is reported as a cancel rather than as a Bluetooth problem.
                ConnectError error = mConnectState == 3 ? ConnectError.CanceledException : ConnectError.ConnectCannotOpenBluetooth;
                mConnectState = 0;
                return error;
            }
        }
        onConnectStart();
        try {
            // Classic discovery is stopped first because a running discovery is known to slow or
            // disturb new Bluetooth connections.
            mBluetoothAdapter.cancelDiscovery();
            // autoConnect is false, so this is one direct connection attempt rather than a
            // background wait for the device.
            BluetoothGatt gatt = mBluetoothDevice.connectGatt(mContext, false, mGattCallback);
            if (gatt == null) return failed(ConnectError.ConnectFailed);
            mGatt = gatt;
            long end = SystemClock.elapsedRealtime() + CONNECT_TIME_OUT;
            synchronized (mStateLock) {
                // Waits in 100 ms steps so cancel and the deadline are rechecked, while
                // notifications from the GATT callbacks end a step early.
                while (!isReady && !isCancel() && SystemClock.elapsedRealtime() < end) {
                    try {
                        mStateLock.wait(100);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                // Cancel is checked before readiness, so a cancel that races with setup is
                // reported as a cancel.
                if (isCancel()) return failed(ConnectError.CanceledException);
                if (!isReady) return failed(ConnectError.ConnectFailedNormal);
                // Only after this state change will the disconnect callback close the GATT itself.
                mConnectState = 2;
            }
            LogAgent.writeLog("connect " + getAddress() + " succeed by BLE");
            return null;
        } finally {
            onConnectStop();
        }
    }

    /**
     * Shared by every failure path, including cancel: it closes the pending GATT, returns the
     * state to 0 and logs the error code.
     */
    private ConnectError failed(ConnectError error) {
        BluetoothGatt gatt = mGatt;
        mGatt = null;
        if (gatt != null) gatt.close();
        synchronized (mStateLock) {
            mConnectState = 0;
        }
        LogAgent.writeLog("connect failed " + error.getErrorCode());
        return error;
    }

    @Override
    void closeSocket() {
        synchronized (mStateLock) {
            // Closing while still connecting acts as a cancel: state 3 makes the connect loop
            // stop, and that thread cleans up through failed.
            if (mConnectState == 1) {
                cancelEnablingOrDisablingIfNeed();
                mConnectState = 3;
                return;
            }
            if (mConnectState != 2) return;
            mConnectState = 0;
            isReady = false;
        }
        BluetoothGatt gatt = mGatt;
        mGatt = null;
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
        synchronized (mReadLock) {
            // Unread bytes are discarded, and woken readers see the link is down and throw.
            mBufferLength = 0;
            mReadLock.notifyAll();
        }
    }

    @Override
    void _write(byte[] data) throws IOException {
        BluetoothGatt gatt = mGatt;
        BluetoothGattCharacteristic characteristic = mWriteCharacteristic;
        // Throws before sending anything if there is no GATT, no write characteristic, or no
        // established link.
        if (gatt == null || characteristic == null || !isConnected()) throw new IOException("ble not connected");
        // For example, 45 bytes are sent as packets of 20, 20 and 5.
        for (int offset = 0; offset < data.length; offset += MAX_PACKET) {
            byte[] packet = new byte[Math.min(MAX_PACKET, data.length - offset)];
            System.arraycopy(data, offset, packet, 0, packet.length);
            // Each packet is set and written under mStateLock. The wait below releases the lock so
            // onCharacteristicWrite can clear isWriting.
            synchronized (mStateLock) {
                characteristic.setValue(packet);
                isWriting = true;
                if (!gatt.writeCharacteristic(characteristic)) {
                    isWriting = false;
                    // The whole link is closed through DeviceConnect.close before the error
                    // reaches the caller.
                    close();
                    throw new IOException("ble write failed");
                }
                // If no confirmation arrives within 1 s, the loop moves on to the next packet
                // anyway.
                long end = SystemClock.elapsedRealtime() + 1000;
                while (isWriting && SystemClock.elapsedRealtime() < end) {
                    try {
                        mStateLock.wait(20);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                isWriting = false;
            }
        }
    }

    @Override
    int _read(byte[] buffer, int offset, int length) throws IOException {
        synchronized (mReadLock) {
            while (mBufferLength == 0) {
                // The connection is rechecked every 100 ms, so a drop while the buffer is empty
                // raises IOException instead of hanging.
                if (!isConnected()) throw new IOException("ble not connected");
                try {
                    mReadLock.wait(100);
                } catch (InterruptedException e) {
                    throw new IOException("read interrupted");
                }
            }
            // Returns as many bytes as are available, up to length, so the result can be smaller
            // than length but is never 0.
            int n = Math.min(length, mBufferLength);
            System.arraycopy(mBuffer, mBufferStart, buffer, offset, n);
            mBufferStart += n;
            mBufferLength -= n;
            // Resetting the start when the buffer is empty gives later appends the full space
            // without a compaction copy.
            if (mBufferLength == 0) mBufferStart = 0;
            return n;
        }
    }

    @Override
    int _read() throws IOException {
        byte[] one = new byte[1];
        int n = _read(one, 0, 1);
        // Masks the byte to an unsigned value from 0 to 255.
        return n <= 0 ? -1 : (one[0] & 0xff);
    }

    @Override
    public int getType() {
        return TYPE_BLE;
    }
}
