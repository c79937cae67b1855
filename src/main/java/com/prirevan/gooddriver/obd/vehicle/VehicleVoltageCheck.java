/*
 * Decides whether the engine is off and, if it is, records a battery-voltage trace through the
 * vehicle's OBD adapter. start() moves the state from NONE to DOING, builds an ordered list of
 * protocols and hands it to checkFireOn, which sets each protocol in turn until an RPM reading
 * answers. When no protocol yields an RPM above zero, start reads the voltage and runs
 * readVoltages, which polls until a drop and a later rise are seen or 60 seconds pass. Results,
 * events and errors all go to the optional listener, and the connection manager is released on
 * every exit path.
 */
package com.prirevan.gooddriver.obd.vehicle;

import android.os.SystemClock;

import com.prirevan.gooddriver.obd.command.ELM327_AT_RV;
import com.prirevan.gooddriver.obd.command.ELM327_AT_SP;
import com.prirevan.gooddriver.obd.command.MODE1_00_INIT;
import com.prirevan.gooddriver.obd.command.MODE1_0C_RPM;
import com.prirevan.gooddriver.obd.config.VehicleConfig;
import com.prirevan.gooddriver.obd.connect.ConnectError;
import com.prirevan.gooddriver.obd.connect.DeviceConnect;
import com.prirevan.gooddriver.obd.exception.CanceledChannelException;
import com.prirevan.gooddriver.obd.exception.ChannelIOException;
import com.prirevan.gooddriver.obd.exception.ChannelTimeOutException;
import com.prirevan.gooddriver.obd.exception.DataATException;
import com.prirevan.gooddriver.obd.log.LogAgent;
import com.prirevan.gooddriver.obd.manager.ConnectManager;
import com.prirevan.gooddriver.obd.params.VehicleConfigParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 做电压检测,判断是否熄火
 */
public class VehicleVoltageCheck extends VehicleChannelImpl {
    /**
     * Log tag shared by every debug line of this class.
     */
    private static final String TAG = "VehicleVoltageCheck";

    private static void logDebug(String message) {
        LogAgent.d(TAG, message);
    }

    /**
     * Run states: NONE means idle, DOING means a check is running, and CANCELING means stop() was
     * called but start() has not yet finished.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_DOING = 1;
    private static final int STATE_CANCELING = 2;

    /**
     * Read without the lock in isCancel, so it is volatile; every state change is made under
     * mStateLock.
     */
    private volatile int mState = STATE_NONE;
    private final Object mStateLock = new Object();

    /**
     * 事件监听
     */
    public interface OnVehicleVoltageCheckListener extends VehicleChannel.VehicleChannelListener {
        // 开始检测是否熄火
        int EVENT_CHECK_FIRE = 1;
        // 发动机已启动
        int EVENT_FIRE_ON = 2;
        // 电压读取
        int EVENT_VOLTAGE_READING = 3;
        // 电压开始下降
        int EVENT_VOLTAGE_DOWN = 4;
        // 电压开始上升
        int EVENT_VOLTAGE_UP = 5;

        void onEvent(int eventId);

        void onResult(List<ELM327_AT_RV> voltageList);

        void onError(ConnectError connectError);
    }

    /**
     * Optional; every callback site checks it for null first.
     */
    private OnVehicleVoltageCheckListener mListener = null;

    public void setOnVehicleVoltageCheckListener(OnVehicleVoltageCheckListener listener) {
        mListener = listener;
    }

    public VehicleVoltageCheck(DeviceConnect device) {
        super(device);
    }

    /**
     * Reports cancellation once stop() has moved the state off DOING, or when the listener's own
     * isCancel returns true.
     */
    @Override
    protected boolean isCancel() {
        if (mState != STATE_DOING) return true;
        return mListener != null && mListener.isCancel();
    }

    /**
     * Only a running check can be stopped. It flips to CANCELING and returns true, and start()
     * puts the state back to NONE when its run ends.
     */
    @Override
    public boolean stop() {
        synchronized (mStateLock) {
            if (mState == STATE_DOING) {
                mState = STATE_CANCELING;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isDoing() {
        synchronized (mStateLock) {
            return mState == STATE_DOING;
        }
    }

    /**
     * Runs the whole check on the calling thread and returns true when the run ends. It returns
     * false without doing anything if a previous run is still active or still canceling.
     */
    @Override
    public boolean start() {
        logDebug("start");
        synchronized (mStateLock) {
            if (mState == STATE_NONE) {
                mState = STATE_DOING;
            } else {
                return false;
            }
        }
        if (mListener != null) mListener.onStart(this);
        // 开始
        try {
            initDataFormat();
            // The protocol stored for this vehicle id wins. The vehicle's config params are only a
            // fallback when no stored protocol maps to a known one.
            ELM327_AT_SP atsp = ELM327_AT_SP.getProtocol(VehicleConfig.getProtocol(getContext(), getVehicleParams().getUvId()));
            if (atsp == null) {
                VehicleConfigParams params = getVehicleParams().getVehicleConfigParams();
                if (params != null) {
                    atsp = ELM327_AT_SP.getProtocol(params.getProtocol());
                }
            }
            // If a preferred protocol P (not the automatic one) is found, the order becomes [P,
            // standard OBD protocols…, automatic]. With no preference it is the standard list
            // followed by the automatic protocol.
            List<ELM327_AT_SP> list = ELM327_AT_SP.getObdProtocols();
            if (atsp != null) {
                list.add(0, atsp);
                if (atsp.getProtocol() != 0x00) {
                    list.add(ELM327_AT_SP.getProtocol(0x00));// 自动协议退而其次
                }
            } else {
                list.add(ELM327_AT_SP.getProtocol(0x00));
            }
            if (mListener != null) mListener.onEvent(OnVehicleVoltageCheckListener.EVENT_CHECK_FIRE);
            // A false result covers both an RPM of zero and no protocol answering, and both are
            // treated as engine off.
            if (!checkFireOn(list)) {// 已熄火
                if (mListener != null)
                    mListener.onEvent(OnVehicleVoltageCheckListener.EVENT_VOLTAGE_READING);
                ELM327_AT_RV atrv = new ELM327_AT_RV();
                // 检测电压
                for (int i = 0; i < 3; i++) {
                    sendCommand(atrv);
                    if (atrv.isSupport()) {
                        break;
                    }
                }
                if (atrv.isSupport()) {
                    // readVoltages returns null on its 60 second timeout, and that null is passed
                    // straight to onResult.
                    List<ELM327_AT_RV> voltageList = readVoltages(atrv);
                    if (mListener != null) mListener.onResult(voltageList);
                } else {
                    if (mListener != null)
                        mListener.onError(ConnectError.VehicleNoSupport);
                }
            } else {
                if (mListener != null) mListener.onEvent(OnVehicleVoltageCheckListener.EVENT_FIRE_ON);
            }
        } catch (Exception e) {
            // 连接失败
            if (mListener != null) {
                if (e instanceof DataATException) {
                    mListener.onError(ConnectError.ChannelDataFormatException);
                } else if (e instanceof CanceledChannelException) {
                    mListener.onError(ConnectError.CanceledException);
                } else if (e instanceof ChannelTimeOutException) {
                    mListener.onError(ConnectError.ChannelTimeOutException);
                } else {
                    mListener.onError(ConnectError.ChannelIOException);
                }
            }
        } finally {
            ConnectManager.getInstance().release();
        }
        // Reset only after release, so a new start() cannot begin until this run's connection is
        // given back.
        synchronized (mStateLock) {
            mState = STATE_NONE;
        }
        if (mListener != null) mListener.onStop(this);
        logDebug("stop");
        return true;
    }

    /**
     * Returns on the first protocol whose RPM command is supported, even when the RPM is zero. A
     * protocol whose MODE1 00 or RPM probe is unsupported is skipped, but an adapter refusing the
     * protocol command itself aborts the whole scan with DataATException.
     */
    private boolean checkFireOn(List<ELM327_AT_SP> atSpList) throws CanceledChannelException, ChannelIOException, ChannelTimeOutException, DataATException {
        for (ELM327_AT_SP atsp : atSpList) {
            sendCommand(atsp);
            if (!atsp.isSupport()) throw new DataATException(atsp);
            // 查看发动机转速，看是否发动机已经熄火了
            try {
                // Pause after switching protocol before the first data request. An interrupt is
                // only printed, so the probe still goes ahead.
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            MODE1_00_INIT mode1_00 = new MODE1_00_INIT();
            sendCommand(mode1_00);
            if (mode1_00.isSupport()) {
                MODE1_0C_RPM mode1_0c = new MODE1_0C_RPM();
                sendCommand(mode1_0c);
                if (mode1_0c.isSupport()) {
                    return mode1_0c.getValue() > 0;
                }
            }
        }
        return false;
    }

    /**
     * 电压下降后检测电压上升，60秒内无结果则超时
     *
     * @param voltageAtrv 当前电压
     * @return 电压列表，超时返回null
     */
    private List<ELM327_AT_RV> readVoltages(ELM327_AT_RV voltageAtrv) throws CanceledChannelException, ChannelTimeOutException, ChannelIOException {
        // The baseline for drop detection stays fixed at this first reading. last_voltage later
        // holds the lowest voltage seen after the drop.
        float firt_voltage = voltageAtrv.getValue();
        float last_voltage = firt_voltage;
        List<ELM327_AT_RV> voltageList = new ArrayList<>();
        boolean isVoltageDown = false;
        voltageAtrv.setSystemTime(SystemClock.elapsedRealtime());
        voltageList.add(voltageAtrv);
        // Start of the 60 second window; it is shifted back once a drop is seen.
        long pre_time = SystemClock.elapsedRealtime();
        // 循环检测，直到电压回升，或者60秒后超时
        while (true) {
            // Timeout returns null rather than the partial list, whatever has been collected.
            if ((SystemClock.elapsedRealtime() - pre_time) > 1000 * 60) {
                return null;
            }
            try {
                ELM327_AT_RV atrv = new ELM327_AT_RV();
                sendCommand(atrv);
                if (atrv.isSupport()) {
                    atrv.setSystemTime(SystemClock.elapsedRealtime());
                    voltageList.add(atrv);
                    // 怠速静默电压检测
                    if (!isVoltageDown) {
                        while (voltageList.size() > 80) voltageList.remove(0);
                        // 电压下降超过1.5，进入电压下降检测
                        if ((firt_voltage - atrv.getValue()) > 1.5f) {
                            // 电压开始降了，开始监测
                            if (mListener != null)
                                mListener.onEvent(OnVehicleVoltageCheckListener.EVENT_VOLTAGE_DOWN);
                            // Example: baseline 12.6 V and a reading of 11.0 V give a drop of 1.6,
                            // which is above 1.5 and switches to rise detection.
                            isVoltageDown = true;
                            // The drop reading seeds the minimum, which the next ten reads can
                            // lower, for example to 10.8 V.
                            last_voltage = atrv.getValue();
                            // 电压下降检测：读取10次，记录最低电压
                            for (int i = 0; i < 10; i++) {
                                atrv = new ELM327_AT_RV();
                                sendCommand(atrv);
                                if (atrv.isSupport()) {
                                    atrv.setSystemTime(SystemClock.elapsedRealtime());
                                    voltageList.add(atrv);
                                    if (atrv.getValue() < last_voltage) {
                                        last_voltage = atrv.getValue();
                                    }
                                }
                            }
                            // 开始进入电压上升检测，剩余30秒
                            pre_time = SystemClock.elapsedRealtime() - (1000 * 30);
                            if (mListener != null)
                                mListener.onEvent(OnVehicleVoltageCheckListener.EVENT_VOLTAGE_UP);
                        }
                    } else {
                        // 开始电压上升检测
                        if ((atrv.getValue() - last_voltage) > 1.5f) {// 电压上升超过1.5
                            // Example: from a minimum of 10.8 V, a reading of 12.4 V is a rise of
                            // 1.6. Because it is below 14, up to 3 s more of readings are
                            // appended, stopping early at the first reading of 14 V or more.
                            if (atrv.getValue() < 14) {
                                // 电压低于14，继续读取3秒，直到达到14
                                pre_time = SystemClock.elapsedRealtime();
                                detect2_loop:
                                while ((SystemClock.elapsedRealtime() - pre_time) < 1000 * 3) {
                                    atrv = new ELM327_AT_RV();
                                    sendCommand(atrv);
                                    if (atrv.isSupport()) {
                                        atrv.setSystemTime(SystemClock.elapsedRealtime());
                                        voltageList.add(atrv);
                                        if (atrv.getValue() >= 14) {
                                            break detect2_loop;
                                        }
                                    }
                                }
                            }
                            // The list is returned once a rise is seen, whether or not 14 V was
                            // reached in the extra window.
                            return voltageList;
                        }
                    }
                }
            } catch (ChannelTimeOutException e) {
                // 回复数据超时
                if (!isVoltageDown) throw e;
                return voltageList;
            } catch (ChannelIOException e) {
                // 连接断了
                if (!isVoltageDown) throw e;
                return voltageList;
            }
        }
    }
}
