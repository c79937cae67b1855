/*
 * Coordinates one OBD device link and one vehicle session on top of it, keeping both as fields
 * guarded by mStateLock. connectDevice and connectVehicle first check a time-based auto-connect
 * rule. They then decide under the lock whether to reuse, refuse or replace the current
 * connection, run the blocking connect() on a new thread, and report through OnConnectListener. A
 * successful vehicle connection also takes over the device field, while failures and cancellations
 * clear whatever the attempt still owns. A low-voltage failure stores the sampled voltages in the
 * local database and queues them for upload.
 */
package com.prirevan.gooddriver.obd.manager;

import android.os.SystemClock;
import android.util.Log;

import com.prirevan.gooddriver.obd.command.ELM327_AT_RV;
import com.prirevan.gooddriver.obd.connect.ConnectError;
import com.prirevan.gooddriver.obd.connect.DeviceConnect;
import com.prirevan.gooddriver.obd.connect.StateMonitor;
import com.prirevan.gooddriver.obd.log.LogAgent;
import com.prirevan.gooddriver.obd.model.VehicleParams;
import com.prirevan.gooddriver.obd.vehicle.VehicleConnect;
import com.prirevan.gooddriver.sqlite.vehicle2.voltage.VehicleVoltage;
import com.prirevan.gooddriver.sqlite.vehicle2.voltage.VehicleVoltageData;
import com.prirevan.gooddriver.sqlite.vehicle2.voltage.VoltageDatabaseAgent;
import com.prirevan.gooddriver.task.web.VehicleVoltageUploadStack;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ConnectManagerV1 extends ConnectManager_
{
    private static final String TAG = "ConnectManager";
    private static void _WriteLog(String msg) {
        LogAgent.writeLog(msg);
    }

    private static void _D(String msg) {
        LogAgent.d(TAG, msg);
    }

    /**
     * 是否已连接的
     * @return
     */
    public boolean isConnected() {
        // Reads under the lock so the check sees the same vehicle reference that a connect thread
        // may be swapping.
        synchronized (mStateLock) {
            return mVehicleConnect != null && mVehicleConnect.isConnected();
        }
    }

    /**
     * 释放所有连接
     */
    public void release()
    {
        synchronized (mStateLock) {
            // Cancels the vehicle session first, then releases the device; both fields end up
            // null, so later connect calls start from scratch.
            if(mVehicleConnect != null) {
                mVehicleConnect.cancel();
                mVehicleConnect = null;
            }

            if(mDeviceConnect != null) {
                mDeviceConnect.release();
                mDeviceConnect = null;
            }
        }

        // A rule time of 0 turns isAutoConnectRule off, so the next connect attempt is not held
        // back by it.
        setAutoConnectRuleTime(0);

        ConnectStateManager.getInstance().onStateChanged(ConnectStateManager.STATE_NONE);
    }

    /**
     * 释放车辆连接
     * @return
     */
    public boolean releaseVehicleConnect() {
        // Only the vehicle session is cancelled and mDeviceConnect stays as it is; STATE_NONE is
        // published and true returned only when a session existed.
        synchronized (mStateLock) {
            if(mVehicleConnect != null) {
                mVehicleConnect.cancel();
                mVehicleConnect = null;

                ConnectStateManager.getInstance().onStateChanged(ConnectStateManager.STATE_NONE);

                return true;
            }
        }

        return false;
    }

    /**
     * Length in ms of the window after lastRouteTime during which connect calls are refused; 0
     * disables the rule.
     */
    private int autoConnectRuleTime = 0;
    private boolean isAutoConnectRule() {
        // Example: a rule time of 60000 with lastRouteTime set 20000 ms of uptime ago gives 20000
        // < 60000, so connecting is refused for another 40 s; lastRouteTime must come from
        // SystemClock.elapsedRealtime() for this difference to hold.
        return (autoConnectRuleTime > 0 && SystemClock.elapsedRealtime() - lastRouteTime < autoConnectRuleTime);
    }
    void setAutoConnectRuleTime(int time) {
        autoConnectRuleTime = time;
    }

    private long lastRouteTime = 0;
    void setLastRouteTime(long time) {
        this.lastRouteTime = time;
    }

    private boolean isVoltageTooLow = false;
    private long voltageTooLowTime = 0;
    boolean isVoltageTooLow() {
        // The flag expires 10 * 60 * 60 * 1000 = 36,000,000 ms (10 hours) of elapsedRealtime after
        // it was set, after which this returns false even though the field is still true.
        return isVoltageTooLow && SystemClock.elapsedRealtime() - voltageTooLowTime < 10 * 60 * 60 * 1000;
    }
    void setVoltageTooLow(boolean is) {
        isVoltageTooLow = is;
        voltageTooLowTime = is ? SystemClock.elapsedRealtime() : 0;
    }

    /**
     * Guards mDeviceConnect and mVehicleConnect; the connect worker threads take it whenever they
     * compare or swap these fields.
     */
    private final Object mStateLock = new Object();

    private DeviceConnect mDeviceConnect = null;

    /**
     * Returns the field without the lock, so a connect thread may change it right afterwards.
     */
    public DeviceConnect getDeviceConnect() {
        return mDeviceConnect;
    }

    private VehicleConnect mVehicleConnect = null;

    public VehicleConnect getVehicleConnect() {
        return mVehicleConnect;
    }

    /**
     * 连接设备
     * @param deviceConnect 设备连接器
     * @param onConnectListener 连接结果监听器
     */
    public boolean connectDevice(DeviceConnect deviceConnect, final OnConnectListener onConnectListener)
    {
        // A missing listener throws, while a missing device is reported through the listener as
        // ConnectBLENoSupport and returns false.
        if(onConnectListener == null) {
            throw new NullPointerException("onConnectListener is null");
        }

        if(deviceConnect == null) {
            onConnectListener.onConnectFailed(ConnectError.ConnectBLENoSupport);
            return false;
        }

        // A manual request lifts the auto-connect rule, so only automatic attempts are held back
        // by it.
        if(!deviceConnect.isAutoConnect()) {
            setAutoConnectRuleTime(0);
        }

        // A refused attempt publishes STATE_CONNECT_RULE and gets no listener callback.
        if(isAutoConnectRule()) {
            Log.d(TAG, "自动连接控制，取消连接盒子");
            ConnectStateManager.getInstance().onStateChanged(ConnectStateManager.STATE_CONNECT_RULE);
            return false;
        }

        // Null means the request was fully handled already (reused connection or refused auto
        // request), so no thread starts.
        final DeviceConnect target =_checkDeviceConnect(deviceConnect, onConnectListener);
        if(target == null) return false;

        target.setStateMonitor(new StateMonitor() {
            @Override
            public boolean isCancel() {
                return onConnectListener.isCancel();
            }
        });

        // connect() blocks, so it runs on its own thread; returning true only means the attempt
        // was started.
        new Thread() {
            @Override
            public void run() {
                setName("DeviceConnect Thread");

                final boolean autoConnect = target.isAutoConnect();
                if(!autoConnect) _WriteLog(getName() + " start");
                _D("start connect device");
                _connectDevice(target, onConnectListener);
                _D("stop connect device");
                if(!autoConnect) _WriteLog(getName() + " stop");
            }
        }.start();
        return true;
    }

    /**
     * Same device already connected: it is kept, takes the caller's auto flag, and success is
     * reported at once with null returned. Any other case with an auto request returns null
     * without a callback, leaving the current device alone. Otherwise the current device is
     * closed, and the new one becomes mDeviceConnect and is returned.
     */
    private DeviceConnect _checkDeviceConnect(DeviceConnect deviceConnect, OnConnectListener onConnectListener)
    {
        synchronized (mStateLock) {
            if (mDeviceConnect != null) {
                if (mDeviceConnect.equals(deviceConnect) && mDeviceConnect.isConnected()) {
                    mDeviceConnect.setAutoConnect(deviceConnect.isAutoConnect());
                    onConnectListener.onConnectSucceed(mDeviceConnect);
                    return null;
                }

                if(deviceConnect.isAutoConnect()) return null;

                mDeviceConnect.close();
            }

            mDeviceConnect = deviceConnect;

            return deviceConnect;
        }
    }

    private void _connectDevice(DeviceConnect target, OnConnectListener onConnectListener)
    {
        onConnectListener.onConnectState(OnConnectListener.CONNECT_DEVICE);

        ConnectError error = target.connect();

        synchronized (mStateLock) {
            // Success counts only if the attempt was not cancelled and no later request replaced
            // mDeviceConnect while connect() ran.
            if(error == null && !onConnectListener.isCancel() && mDeviceConnect == target)
            {
                onConnectListener.onConnectSucceed(target);
            }
            else
            {
                // Still the current device but failed or cancelled: close it and clear the field.
                if(mDeviceConnect == target) { // 断开了，并且连接器的状态为未准备完成
                    mDeviceConnect.close();
                    mDeviceConnect = null;
                }
                else if(error != null) {
                    target.close();
                }

                // Cancelled attempts, and replaced attempts without an error, end with no callback
                // at all.
                if(error != null && !onConnectListener.isCancel()) {
                    onConnectListener.onConnectFailed(error);
                }
            }
        }
    }

    /**
     * 启动车辆连接
     * @param vehicleConnect
     * @param onConnectListener
     */
    public boolean connectVehicle(VehicleConnect vehicleConnect, final OnConnectListener onConnectListener)
    {
        if(vehicleConnect == null) {
            throw new NullPointerException("vehicleConnect is null");
        }

        if(onConnectListener == null) {
            throw new NullPointerException("onConnectListener is null");
        }

        final VehicleConnect target = vehicleConnect;

        if(!target.isAutoConnect()) {
            setAutoConnectRuleTime(0);
        }

        if(isAutoConnectRule()) {
            Log.d(TAG, "自动连接控制，取消连接汽车");
            ConnectStateManager.getInstance().onStateChanged(ConnectStateManager.STATE_CONNECT_RULE);
            return false;
        }

        // True when an older unfinished session had to be cancelled; it delays the new thread by
        // one second.
        final boolean cancelOld;
        synchronized (mStateLock) {
            if(mVehicleConnect != null) {

                // An already connected session is reused: success is reported synchronously with
                // the existing object, and no thread starts.
                if(mVehicleConnect.isConnected()) {
                    onConnectListener.onConnectSucceed(mVehicleConnect);
                    return false;
                }

                // An automatic request never displaces an existing unfinished session; a manual
                // one cancels it and takes its place.
                if(target.isAutoConnect()) return false;

                cancelOld = mVehicleConnect.cancel();
            } else
                cancelOld = false;

            mVehicleConnect = target;
        }

        target.setStateMonitor(new StateMonitor() {
            @Override
            public boolean isCancel() {
                return onConnectListener.isCancel();
            }
        });

        new Thread()
        {
            @Override
            public void run()
            {
                setName("VehicleConnect Thread");
                // An interrupt only ends the one-second wait early.
                if(cancelOld) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                }

                _WriteLog(getName() + " start");

                Log.d(TAG, "connect vehicle start");

                onConnectListener.onConnectState(OnConnectListener.CONNECT_VEHICLE);

                ConnectError error = target.connect();

                // Cancellation is checked only after connect() returns; the else branch cleans up
                // without any callback.
                if(!onConnectListener.isCancel())
                {
                    if(error == null) {
                        final boolean current;
                        synchronized (mStateLock) {
                            // On success, if this attempt is still current and no other device
                            // replaced its own, the device field is taken from the vehicle
                            // connection. Otherwise this connection is dropped.
                            DeviceConnect device = target.getDeviceConnect();
                            current = mVehicleConnect == target && (mDeviceConnect == null || mDeviceConnect == device);
                            if(current) {
                                mDeviceConnect = device;
                            } else {
                                if(mVehicleConnect == target) mVehicleConnect = null;
                                target.cancel();
                                // The device is released only when it is not the one now held in
                                // mDeviceConnect, so a device still used by a newer attempt stays
                                // open.
                                if(device != null && (mDeviceConnect == null || !mDeviceConnect.equals(device))) {
                                    device.release();
                                }
                            }
                        }

                        // Callbacks run outside the lock; an attempt dropped as not current is
                        // reported as CanceledException.
                        if(current) onConnectListener.onConnectSucceed(target);
                        else onConnectListener.onConnectFailed(ConnectError.CanceledException);
                    } else {
                        switch (error)
                        {
                            // A cancellation error leaves the fields alone but still reaches
                            // onConnectFailed below.
                            case CanceledException:
                                break;
                            // Low voltage saves the samples and sets the 10-hour flag, then falls
                            // through into default for the same cleanup as other errors.
                            case VehicleVoltageLow:
                                // 低电压数据
                                VehicleParams vehicleParams = target.getVehicleParams();
                                recordVoltages(target.getVoltagesCaseLowVoltage(), vehicleParams.getUId(), vehicleParams.getUvId());

                                setVoltageTooLow(true);
                                onVoltageTooLow(target.getDeviceConnect());
                            default:
                                synchronized (mStateLock) {
                                    // Cleanup happens only while this attempt is still current,
                                    // and the device is released only if it is the one this
                                    // session used.
                                    if(mVehicleConnect == target) {
                                        mVehicleConnect = null;

                                        if(mDeviceConnect != null && mDeviceConnect.equals(target.getDeviceConnect())) {
                                            mDeviceConnect.release();
                                            mDeviceConnect = null;
                                        }
                                    }
                                }

                                break;
                        }

                        // Every error, CanceledException included, is reported; onError is called
                        // only for manual attempts.
                        onConnectListener.onConnectFailed(error);
                        if(!target.isAutoConnect()) onError(target.getDeviceConnect(), error);
                    }
                }
                else
                {
                    synchronized (mStateLock)
                    {
                        if (mVehicleConnect == target) {
                            mVehicleConnect = null;

                            if(mDeviceConnect != null && mDeviceConnect.equals(target.getDeviceConnect())) {
                                mDeviceConnect.release();
                                mDeviceConnect = null;
                            }
                        }
                    }
                }

                Log.d(TAG, "connect vehicle stop");
                _WriteLog(getName() + " stop");
            }
        }.start();

        return true;
    }

    void onError(DeviceConnect deviceConnect, ConnectError error) {
        if(error == ConnectError.CanceledException) return;
    }

    void onVoltageTooLow(DeviceConnect deviceConnect)
    {
    }

    /**
     * 记录电压值
     *
     * @param voltages
     * @param UId
     * @param UV_ID
     * @return
     */
    private VehicleVoltage recordVoltages(List<ELM327_AT_RV> voltages, int UId, int UV_ID) {
        if (voltages == null || voltages.isEmpty()) return null;

        _WriteLog("ConnectManagerV1 recordVoltages start");
        final long startTime = voltages.get(0).getSystemTime();
        // Shifts the first sample onto the wall clock: with wall time 1,000,000, uptime 50,000 and
        // a first sample at 45,000, startRealTime = 1,000,000 - 5,000 = 995,000.
        final long startRealTime = System.currentTimeMillis() - (SystemClock.elapsedRealtime() - startTime);

        VehicleVoltage vehicleVoltage = new VehicleVoltage();
        vehicleVoltage.setU_ID(UId);
        vehicleVoltage.setUV_ID(UV_ID);
        vehicleVoltage.setLVV_STATE(0);

        vehicleVoltage.setVV_TIME(new Date(startRealTime));
        vehicleVoltage.setVV_START_TIME(vehicleVoltage.getVV_TIME());
        // A last sample at 48,000 then gives 995,000 + 3,000 = 998,000.
        vehicleVoltage.setVV_END_TIME(new Date(startRealTime + (voltages.get(voltages.size() - 1).getSystemTime() - startTime)));

        vehicleVoltage.setVV_START_VALUE(voltages.get(0).getValue());
        vehicleVoltage.setVV_END_VALUE(voltages.get(voltages.size() - 1).getValue());

        List<VehicleVoltageData> vehicleVoltageDatas = new ArrayList<VehicleVoltageData>();
        // Both extremes start from the first sample, so minVv stays null unless a sample is
        // strictly lower than the first.
        float maxV = vehicleVoltage.getVV_START_VALUE();
        float minV = vehicleVoltage.getVV_START_VALUE();
        VehicleVoltageData minVv = null;
        for (ELM327_AT_RV voltage : voltages) {
            VehicleVoltageData data = new VehicleVoltageData();
            // Each sample time is stored as int milliseconds since the first sample.
            data.setVVD_TIME((int) (voltage.getSystemTime() - startTime));
            data.setVVD_VALUE(voltage.getValue());

            vehicleVoltageDatas.add(data);
            if (maxV < data.getVVD_VALUE()) maxV = data.getVVD_VALUE();
            if (minV > data.getVVD_VALUE()) {
                minV = data.getVVD_VALUE();
                minVv = data;
            }
        }
        vehicleVoltage.setVV_MAX_VALUE(maxV);
        vehicleVoltage.setVV_MIN_VALUE(minV);

        // Restore time is the gap from the lowest sample to the first one at or after it reaching
        // 10.0 V; for example, 9.2 at 3000 and 10.1 at 4500 give 1500. It stays unset if none
        // reaches 10.0.
        if (minVv != null) {
            int minIndex = vehicleVoltageDatas.indexOf(minVv);
            for (int i = minIndex; i < vehicleVoltageDatas.size(); i++) {
                VehicleVoltageData data = vehicleVoltageDatas.get(i);
                if (data.getVVD_VALUE() >= 10.0f) {
                    vehicleVoltage.setVV_RESTORE_TIME(data.getVVD_TIME() - minVv.getVVD_TIME());
                    break;
                }
            }
        }

        // The generated id links the sample rows and is set on the summary before it is queued for
        // upload.
        final int startId = VoltageDatabaseAgent.insertVoltage(vehicleVoltage);
        vehicleVoltage.setLVV_ID(startId);

        VoltageDatabaseAgent.insertVoltageDatas(startId, vehicleVoltageDatas);

        VehicleVoltageUploadStack.getInstance().add2Upload(vehicleVoltage);

        return VoltageDatabaseAgent.getLastVoltage(vehicleVoltage.getUV_ID());
    }
}
