/*
 * Base for one link to an OBD device. Subclasses open and close the socket, do the raw reads and
 * writes, and control the adapter's power. This class wraps them with state reports to
 * ConnectStateManager, an advisory lock, and equality by type plus address. mConnectState uses 0
 * to 3, and its transitions are made under mStateLock. In the BLE subclass, connectSocket moves it
 * 0→1→2 and cancel moves 1→3. State 3 makes isCancel true, so subclass waits give up. release
 * calls disableIfNeed only when the vehicle settings ask for auto close.
 */
package com.prirevan.gooddriver.obd.connect;

import android.content.Context;

import com.prirevan.gooddriver.obd.manager.ConnectStateManager;
import com.prirevan.gooddriver.obd.model.VehicleParams;
import com.prirevan.gooddriver.obd.params.VehicleSettingParams;

import java.io.IOException;

/**
 * 设备连接
 * <p>
 * A link to the OBD device. Subclasses open and close the socket, the base keeps the flags (auto
 * connect, auto reconnect, lock) and the vehicle parameters, and hands reads and writes to the
 * subclass.
 */
public abstract class DeviceConnect extends Connect {

    private VehicleParams mVehicleParams = null;

    /**
     * Plain fields with no synchronization. They are only stored here for whoever decides to
     * connect or reconnect.
     */
    private boolean isAutoConnect = false;
    private boolean isAutoReconnect = false;

    private boolean isLock = false;
    private final Object mLock = new Object();

    /**
     * BLE 与 WIFI 连接的状态；蓝牙和模拟连接有各自的状态并覆盖下面的方法
     */
    volatile int mConnectState = 0;
    /**
     * Subclasses wait on this monitor and notify it when the state or readiness changes.
     */
    final Object mStateLock = new Object();

    DeviceConnect(Context context) {
        super(context);
    }

    @Override
    protected boolean isCancel() {
        // Treating state 3 as a cancel lets any subclass loop that polls isCancel stop once
        // cancel() has run.
        return super.isCancel() || mConnectState == 3;
    }

    /**
     * 获得数据通道
     */
    public abstract Channel getChannel();

    /**
     * 连接设备，阻塞直到连接结束；开始、成功和失败报告给 ConnectStateManager（取消不报告）
     *
     * @return null 表示成功
     */
    public final ConnectError connect() {
        ConnectStateManager.getInstance().onStateChanged(ConnectStateManager.STATE_CONNECT_START);
        // The subclass returns null on success. An already connected link also returns null, so
        // SUCCEED is reported again.
        ConnectError error = connectSocket();
        if (error == null) {
            ConnectStateManager.getInstance().onStateChanged(ConnectStateManager.STATE_CONNECT_SUCCEED);
        } else if (error != ConnectError.CanceledException) {
            ConnectStateManager.getInstance().onStateChanged(ConnectStateManager.STATE_CONNECT_FAILED);
        }
        return error;
    }

    /**
     * 关闭连接，释放通道
     */
    public final void close() {
        // The socket is closed before the channel is released.
        closeSocket();
        getChannel().release();
    }

    /**
     * 释放连接：关闭通道并解除锁定，若设置了自动关闭蓝牙，则关闭由本连接打开的蓝牙
     */
    public void release() {
        close();
        // Clears the lock whoever took it, so a later task can lock this connection again.
        unLock();
        // The field is read once into a local, so a concurrent setVehicleParams cannot null it
        // between the check and the use.
        VehicleParams vehicleParams = mVehicleParams;
        VehicleSettingParams settingParams = vehicleParams == null ? null : vehicleParams.getVehicleSettingParams();
        if (settingParams != null && settingParams.isAutoClose()) {
            disableIfNeed();
        }
    }

    /**
     * 取消正在进行的连接
     */
    public boolean cancel() {
        synchronized (mStateLock) {
            if (mConnectState == 1) {
                // Stops any pending adapter-enable wait so the connecting thread returns quickly.
                // State 3 then makes connectSocket report CanceledException.
                cancelEnablingOrDisablingIfNeed();
                mConnectState = 3;
                return true;
            }
            // In any state other than connecting, cancel changes nothing and returns false.
            return false;
        }
    }

    public boolean isConnected() {
        return mConnectState == 2;
    }

    /**
     * 0: 未连接, 1: 连接中, 2: 已连接, 3: 已取消
     */
    public int getConnectState() {
        return mConnectState;
    }

    public final int read() throws IOException {
        return _read();
    }

    public final int read(byte[] buffer, int offset, int length) throws IOException {
        return _read(buffer, offset, length);
    }

    public final void write(byte[] data) throws IOException {
        _write(data);
    }

    public final boolean isAutoConnect() {
        return isAutoConnect;
    }

    public final void setAutoConnect(boolean autoConnect) {
        isAutoConnect = autoConnect;
    }

    public final boolean isAutoReconnect() {
        return isAutoReconnect;
    }

    public final void setAutoReconnect(boolean autoReconnect) {
        isAutoReconnect = autoReconnect;
    }

    /**
     * 申请锁定，锁定后其他任务不能使用该连接
     *
     * @return 之前未锁定时返回 true
     */
    public final boolean lock() {
        synchronized (mLock) {
            // The lock is not reentrant: a second lock() call by the same holder also returns
            // false.
            if (isLock) return false;
            isLock = true;
            return true;
        }
    }

    public final void unLock() {
        synchronized (mLock) {
            isLock = false;
        }
    }

    public final boolean isLock() {
        synchronized (mLock) {
            return isLock;
        }
    }

    public final VehicleParams getVehicleParams() {
        return mVehicleParams;
    }

    public final void setVehicleParams(VehicleParams vehicleParams) {
        mVehicleParams = vehicleParams;
    }

    public abstract String getAddress();

    public abstract boolean removeBond();

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof DeviceConnect)) return false;
        DeviceConnect other = (DeviceConnect) o;
        String address = getAddress();
        // Two links are equal when getType matches and the addresses are equal, where two null
        // addresses also count as equal.
        return other.getType() == getType() && (address == null ? other.getAddress() == null : address.equals(other.getAddress()));
    }

    @Override
    public int hashCode() {
        String address = getAddress();
        // Uses the same fields as equals. For example, type 1 with a null address hashes to 31.
        return getType() * 31 + (address == null ? 0 : address.hashCode());
    }

    /**
     * A hook for subclasses. The BLE link calls it after the adapter is on and before the GATT
     * connect.
     */
    protected void onConnectStart() {
    }

    /**
     * Called from the BLE link's finally block, so it runs after both success and failure.
     */
    protected void onConnectStop() {
    }

    abstract ConnectError connectSocket();

    abstract void closeSocket();

    abstract void _write(byte[] data) throws IOException;

    abstract int _read(byte[] buffer, int offset, int length) throws IOException;

    abstract int _read() throws IOException;

    abstract boolean enable();

    abstract boolean enableIfNeed();

    abstract boolean disable();

    abstract boolean disableIfNeed();

    abstract boolean cancelEnablingOrDisablingIfNeed();
}
