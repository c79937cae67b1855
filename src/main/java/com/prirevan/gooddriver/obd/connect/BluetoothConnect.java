/*
 * Shared Bluetooth base for device links. It turns the adapter on or off and polls every 100 ms
 * until the adapter reaches the target state. It remembers whether it turned the adapter on
 * itself, so disableIfNeed only undoes its own change. It can also answer pairing requests for its
 * own device with the stored PIN. Another thread can stop a pending power wait through
 * cancelEnablingOrDisablingIfNeed, which sets a volatile flag that waitState polls.
 */
package com.prirevan.gooddriver.obd.connect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.prirevan.gooddriver.obd.log.LogAgent;

/**
 * 蓝牙连接：打开/关闭蓝牙适配器，配对时自动输入密码
 */
public abstract class BluetoothConnect extends DeviceConnect {

    /**
     * 打开或关闭蓝牙时最多等待的毫秒数
     */
    private static final int MAX_WAIT_STATE_MILLIS = 10000;

    /**
     * Package-private so subclasses such as the BLE link can use the adapter and device directly.
     */
    final BluetoothAdapter mBluetoothAdapter;
    final BluetoothDevice mBluetoothDevice;
    private final String mPassword;

    /**
     * Created on first use in getChannel and then reused for the life of this connection object.
     */
    private Channel mChannel = null;

    /**
     * 蓝牙是否由本连接打开，只有这种情况才由本连接关闭
     */
    private boolean isEnabledByMe = false;
    /**
     * Both flags are volatile because the cancelling thread writes them while the thread blocked
     * in waitState reads them.
     */
    private volatile boolean isEnablingOrDisabling = false;
    private volatile boolean cancelEnablingOrDisabling = false;

    BluetoothConnect(Context context, BluetoothAdapter bluetoothAdapter, BluetoothDevice bluetoothDevice, String password) {
        super(context);
        // Fails at construction so no later method has to check these two fields for null.
        if (bluetoothAdapter == null || bluetoothDevice == null) {
            throw new NullPointerException("bluetoothAdapter or bluetoothDevice is null");
        }
        mBluetoothAdapter = bluetoothAdapter;
        mBluetoothDevice = bluetoothDevice;
        mPassword = password;
    }

    @Override
    public synchronized Channel getChannel() {
        // The method is synchronized, so concurrent first callers still share a single
        // ChannelConnect.
        if (mChannel == null) {
            mChannel = new ChannelConnect(this);
        }
        return mChannel;
    }

    /**
     * 注册配对请求接收器，收到本设备的配对请求时输入密码
     */
    BroadcastReceiver registerPairReceiver() {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!BluetoothDevice.ACTION_PAIRING_REQUEST.equals(intent.getAction())) return;
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Acts only for this link's device, matched by address. Requests for other devices
                // are left alone.
                if (device == null || !mBluetoothDevice.getAddress().equals(device.getAddress())) return;
                // With no password set, pairing is left to the system.
                if (mPassword == null || mPassword.isEmpty()) return;
                try {
                    BluetoothUtil.setPin(device, mPassword);
                } catch (Exception e) {
                    LogAgent.writeLog("setPin failed " + e);
                }
            }
        };
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_PAIRING_REQUEST);
        // The priority sits just under SYSTEM_HIGH_PRIORITY, so for this ordered broadcast the
        // receiver is offered the request ahead of lower-priority receivers.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY - 1);
        mContext.registerReceiver(receiver, filter);
        // The caller must keep the returned receiver and pass it to unregisterPairReceiver later.
        return receiver;
    }

    void unregisterPairReceiver(BroadcastReceiver receiver) {
        if (receiver == null) return;
        try {
            // The IllegalArgumentException thrown for a receiver that is not registered is
            // swallowed, so unregistering twice is harmless.
            mContext.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
        }
    }

    @Override
    boolean enable() {
        // Returns true at once if the adapter is already on, and false if the adapter refuses the
        // request. Otherwise it waits up to 10 s for STATE_ON.
        if (mBluetoothAdapter.isEnabled()) return true;
        if (!mBluetoothAdapter.enable()) return false;
        return waitState(BluetoothAdapter.STATE_ON);
    }

    @Override
    boolean enableIfNeed() {
        if (mBluetoothAdapter.isEnabled()) return true;
        boolean enabled = enable();
        // The flag is set only when this call actually powered the adapter on. If Bluetooth was
        // already on it stays false, so disableIfNeed will not turn off the user's Bluetooth.
        if (enabled) isEnabledByMe = true;
        return enabled;
    }

    @Override
    boolean disable() {
        if (!mBluetoothAdapter.isEnabled()) return true;
        if (!mBluetoothAdapter.disable()) return false;
        return waitState(BluetoothAdapter.STATE_OFF);
    }

    @Override
    boolean disableIfNeed() {
        if (!isEnabledByMe) return true;
        // The flag is cleared before disabling, so repeated calls try to turn the adapter off only
        // once.
        isEnabledByMe = false;
        return disable();
    }

    @Override
    boolean cancelEnablingOrDisablingIfNeed() {
        // Returns true only while a waitState call is running. A true result means the running
        // wait will stop at its next 100 ms poll.
        if (isEnablingOrDisabling) {
            cancelEnablingOrDisabling = true;
            return true;
        }
        return false;
    }

    /**
     * 等待适配器到达指定状态，取消或超时返回 false
     */
    private boolean waitState(int state) {
        isEnablingOrDisabling = true;
        // The cancel flag is reset at the start of each wait, so a cancel from an earlier wait
        // does not end this one.
        cancelEnablingOrDisabling = false;
        try {
            // Polls in 100 ms steps for at most 100 rounds, then checks the state one last time
            // before giving up.
            for (int waited = 0; waited < MAX_WAIT_STATE_MILLIS; waited += 100) {
                if (mBluetoothAdapter.getState() == state) return true;
                // The wait also stops on the parent's cancel state, which for the BLE link
                // includes connect state 3.
                if (cancelEnablingOrDisabling || isCancel()) return false;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return false;
                }
            }
            return mBluetoothAdapter.getState() == state;
        } finally {
            // Runs on every exit path, so cancelEnablingOrDisablingIfNeed reports false once no
            // wait is active.
            isEnablingOrDisabling = false;
        }
    }

    @Override
    public boolean removeBond() {
        try {
            // Any exception from BluetoothUtil is reported as false.
            return BluetoothUtil.removeBond(mBluetoothDevice);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public String getAddress() {
        return mBluetoothDevice.getAddress();
    }
}
