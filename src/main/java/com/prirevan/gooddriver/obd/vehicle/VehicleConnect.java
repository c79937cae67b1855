/*
 * Runs the vehicle connection sequence on an already connected device. The steps are ELM327 init,
 * firmware version, device mark-code and safe-key handling, up to three battery voltage reads, a
 * protocol search, and an engine RPM check unless allowRpmZero was called. connect publishes a
 * start state, maps the result to a ConnectStateManager state and returns the error, or null on
 * success. Cancellation comes from cancel() or an attached StateMonitor and is checked around
 * every command. Voltage samples sit in a list guarded by its own lock, so other threads can read
 * them during a connect. A protocol that answers is stored per vehicle through VehicleConfig and
 * tried first on the next connect.
 */
package com.prirevan.gooddriver.obd.vehicle;

import android.os.SystemClock;

import com.prirevan.gooddriver.obd.command.DATA_VALUE;
import com.prirevan.gooddriver.obd.command.DEVICE_AT_RID;
import com.prirevan.gooddriver.obd.command.DEVICE_AT_WID;
import com.prirevan.gooddriver.obd.command.ELM327_AT_I;
import com.prirevan.gooddriver.obd.command.ELM327_AT_RV;
import com.prirevan.gooddriver.obd.command.ELM327_AT_SP;
import com.prirevan.gooddriver.obd.command.MODE1_00_INIT;
import com.prirevan.gooddriver.obd.command.MODE1_0C_RPM;
import com.prirevan.gooddriver.obd.command.MODE1_42_VPWR;
import com.prirevan.gooddriver.obd.config.VehicleConfig;
import com.prirevan.gooddriver.obd.connect.ConnectError;
import com.prirevan.gooddriver.obd.connect.DeviceConnect;
import com.prirevan.gooddriver.obd.connect.StateMonitor;
import com.prirevan.gooddriver.obd.exception.CanceledChannelException;
import com.prirevan.gooddriver.obd.exception.ChannelIOException;
import com.prirevan.gooddriver.obd.exception.ChannelTimeOutException;
import com.prirevan.gooddriver.obd.log.LogAgent;
import com.prirevan.gooddriver.obd.manager.ConnectStateManager;
import com.prirevan.gooddriver.obd.model.VehicleParams;
import com.prirevan.gooddriver.obd.params.VehicleConfigParams;
import com.prirevan.gooddriver.obd.params.VehiclePrivateParams;
import com.prirevan.gooddriver.obd.params.VehicleSettingParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆连接：在已连接的设备上初始化 ELM327，检查设备、电压，找到车辆协议并确认点火
 * <p>
 * connect() blocks and returns null on success, or the reason it stopped: VehicleVoltageLow,
 * VehicleOff (no protocol answered), VehicleRPMZero (engine not running) or a channel error.
 */
public abstract class VehicleConnect extends VehicleChannel {

    private static final String TAG = "VehicleConnect";

    /**
     * 连接时读取电压的次数
     */
    private static final int VOLTAGE_SAMPLE_COUNT = 3;

    /**
     * When true, the device connection is unlocked before the sequence starts.
     */
    private final boolean isUnlockDeviceConnect;

    private StateMonitor mStateMonitor = null;
    /**
     * The three flags are volatile because cancel() and isConnected() are called from other
     * threads while connect() runs.
     */
    private volatile boolean isCanceled = false;
    private volatile boolean isConnecting = false;
    private volatile boolean isConnected = false;
    /**
     * Not volatile, so set it before connect starts.
     */
    private boolean allowRpmZero = false;

    /**
     * Stays -1 until findProtocol succeeds, and is not reset when a new connect begins.
     */
    private int mSupportProtocol = -1;
    private final List<ELM327_AT_RV> mVoltages = new ArrayList<>();

    VehicleConnect(DeviceConnect deviceConnect, boolean isUnlockDeviceConnect) {
        super(deviceConnect);
        this.isUnlockDeviceConnect = isUnlockDeviceConnect;
    }

    abstract VehicleConnectDeviceHandler getVehicleConnectDeviceHandler();

    public final void setStateMonitor(StateMonitor stateMonitor) {
        mStateMonitor = stateMonitor;
    }

    @Override
    protected boolean isCancel() {
        StateMonitor stateMonitor = mStateMonitor;
        // Either source is enough; the monitor lets an outside owner cancel without a reference to
        // this object.
        return isCanceled || (stateMonitor != null && stateMonitor.isCancel());
    }

    /**
     * 允许发动机转速为0（不要求发动机已启动）
     */
    public final void allowRpmZero() {
        allowRpmZero = true;
    }

    public final boolean isAutoConnect() {
        return getDeviceConnect().isAutoConnect();
    }

    public final boolean isConnected() {
        // Needs both this object's flag and the device link, so a dropped device makes it false
        // even without a cancel.
        return isConnected && getDeviceConnect().isConnected();
    }

    /**
     * 取消连接（已连接的也不再视为已连接）
     *
     * @return 正在连接时返回 true
     */
    public final boolean cancel() {
        isCanceled = true;
        // Clearing isConnected makes an established connection report false at once. The return
        // value tells the caller that a connect() is still running and will stop at its next
        // cancel check.
        isConnected = false;
        return isConnecting;
    }

    /**
     * 找到的协议号，未找到时为 -1
     */
    public final int getSupportProtocol() {
        return mSupportProtocol;
    }

    /**
     * 最后一次读取的电压
     */
    public final ELM327_AT_RV getVoltage() {
        synchronized (mVoltages) {
            // Returns null until a sample has been stored.
            return mVoltages.isEmpty() ? null : mVoltages.get(mVoltages.size() - 1);
        }
    }

    public final List<ELM327_AT_RV> getVoltages() {
        synchronized (mVoltages) {
            // Returns a copy, so callers can iterate over it while a connect adds samples.
            return new ArrayList<>(mVoltages);
        }
    }

    /**
     * 电压过低时的电压样本
     */
    public final List<ELM327_AT_RV> getVoltagesCaseLowVoltage() {
        // Returns the same list as getVoltages; after a VehicleVoltageLow result it holds all
        // three low samples.
        return getVoltages();
    }

    public final ConnectError connect() {
        ConnectStateManager.getInstance().onStateChanged(ConnectStateManager.STATE_VEHICLE_START);
        ConnectError error = _connectWithState();
        int state = toConnectState(error);
        // STATE_NONE means the published state is left as it is.
        if (state != ConnectStateManager.STATE_NONE) ConnectStateManager.getInstance().onStateChanged(state);
        return error;
    }

    /**
     * 连接结果对应的状态：取消和电压过低（ConnectHandler 报告电量低）不改变状态
     */
    private static int toConnectState(ConnectError error) {
        // For example, VehicleOff maps to STATE_VEHICLE_OFF, and ChannelIOException falls through
        // to the default STATE_VEHICLE_ERROR.
        if (error == null) return ConnectStateManager.STATE_VEHICLE_ON;
        switch (error) {
            case CanceledException:
            case VehicleVoltageLow:
                return ConnectStateManager.STATE_NONE;
            case VehicleRPMZero:
                return ConnectStateManager.STATE_VEHICLE_RPM_ZERO;
            case VehicleNoSupport:
                return ConnectStateManager.STATE_VEHICLE_NO_SUPPORT;
            case VehicleOff:
                return ConnectStateManager.STATE_VEHICLE_OFF;
            default:
                return ConnectStateManager.STATE_VEHICLE_ERROR;
        }
    }

    private ConnectError _connectWithState() {
        isConnecting = true;
        // Reset so a repeated connect reports not connected until this run succeeds.
        isConnected = false;
        try {
            // Checked before the unlock, so a cancel issued before the call sends nothing to the
            // device.
            if (isCancel()) return ConnectError.CanceledException;
            if (isUnlockDeviceConnect) getDeviceConnect().unLock();
            ConnectError error = _connect();
            if (error == null) isConnected = true;
            return error;
        } catch (CanceledChannelException e) {
            return ConnectError.CanceledException;
        } catch (ChannelTimeOutException e) {
            LogAgent.writeLog(TAG + " " + e);
            // A channel failure that coincides with a cancel is reported as a cancellation.
            return isCancel() ? ConnectError.CanceledException : ConnectError.ChannelTimeOutException;
        } catch (ChannelIOException e) {
            LogAgent.writeLog(TAG + " " + e);
            return isCancel() ? ConnectError.CanceledException : ConnectError.ChannelIOException;
        } finally {
            // Cleared on every exit, so a later cancel() returns false.
            isConnecting = false;
        }
    }

    private ConnectError _connect() throws CanceledChannelException, ChannelIOException, ChannelTimeOutException {
        // Runs first so the device is set to the reply format the later commands parse.
        initDataFormat();

        // 固件版本
        ELM327_AT_I elm327_at_i = new ELM327_AT_I();
        sendCommand(elm327_at_i);
        VehicleChannelDeviceHandler channelHandler = getVehicleChannelDeviceHandler();
        // The version goes to the handler only when the device answered the ATI command.
        if (elm327_at_i.isSupport()) channelHandler.onNewVersion(elm327_at_i);

        checkDevice(channelHandler);

        // 电压
        ConnectError voltageError = readVoltages();
        if (voltageError != null) return voltageError;

        // 协议
        if (!findProtocol()) return ConnectError.VehicleOff;

        // 点火
        if (!allowRpmZero) {
            MODE1_0C_RPM rpm = new MODE1_0C_RPM();
            sendCommand(rpm);
            // Only a supported reply of 0 or less fails; an unsupported RPM query counts as a
            // running engine.
            if (rpm.isSupport() && rpm.getValue() <= 0) return ConnectError.VehicleRPMZero;
        }
        return null;
    }

    /**
     * 标识码检查和安全码写入；设备不支持这些命令（应答 ?）时跳过
     */
    private void checkDevice(VehicleChannelDeviceHandler channelHandler) throws CanceledChannelException, ChannelIOException, ChannelTimeOutException {
        String markCode = channelHandler.onGetDeviceMarkCode();
        if (markCode != null) {
            // Sends RID with an empty argument to read the code stored on the device.
            DEVICE_AT_RID rid = new DEVICE_AT_RID("");
            sendCommand(rid);
            String read = rid.getFormatResultString();
            if (rid.isOK() && read != null) {
                // Strips the echoed command and "OK" from the reply to leave the code; a mismatch
                // is only logged, and the connection carries on.
                String code = read.replace(rid.getCommand(), "").replace("OK", "");
                if (!channelHandler.onCheckDeviceMarkCode(code)) {
                    LogAgent.writeLog(TAG + " mark code " + code + " differs from " + markCode);
                }
            }
        }

        VehicleConnectDeviceHandler connectHandler = getVehicleConnectDeviceHandler();
        String[] keys = connectHandler.getSafeKeyIfUnWritten();
        boolean isSet = false;
        // Only a two-element array is used: element 0 is written with WID and element 1 sent with
        // RID, and both must answer OK for isSet to be true.
        if (keys != null && keys.length == 2) {
            DEVICE_AT_WID wid = new DEVICE_AT_WID(keys[0]);
            sendCommand(wid);
            DEVICE_AT_RID rid = new DEVICE_AT_RID(keys[1]);
            sendCommand(rid);
            isSet = wid.isOK() && rid.isOK();
        }
        // The handler receives the result in every case, false also when no keys were pending, and
        // then the device's active id is uploaded.
        connectHandler.handleResult(isSet);
        connectHandler.uploadDeviceActiveId();
    }

    private ConnectError readVoltages() throws CanceledChannelException, ChannelIOException, ChannelTimeOutException {
        synchronized (mVoltages) {
            // Cleared at the start so samples from an earlier run never mix in.
            mVoltages.clear();
        }
        boolean low = false;
        for (int i = 0; i < VOLTAGE_SAMPLE_COUNT; i++) {
            ELM327_AT_RV rv = new ELM327_AT_RV();
            sendCommand(rv);
            // Timestamped right after the reply arrives.
            rv.setSystemTime(SystemClock.elapsedRealtime());
            // A device that cannot report voltage skips the check, and the sample list can stay
            // empty.
            if (!DATA_VALUE.isSupport(rv.getValue())) return null;// 设备不支持读取电压
            synchronized (mVoltages) {
                mVoltages.add(rv);
            }
            low = MODE1_42_VPWR.isTooLow(rv.getValue());
            // The first sample that is not too low ends the check with success. Example: a low
            // reading followed by a normal one returns after two reads, with two samples stored;
            // only three low readings in a row continue past the loop.
            if (!low) return null;
        }
        VehicleParams vehicleParams = getVehicleParams();
        VehiclePrivateParams privateParams = vehicleParams == null ? null : vehicleParams.getVehiclePrivateParams();
        // FLAG_ALLOW_ATRV_LOW accepts even three low readings.
        if (privateParams != null && privateParams.isAllowAtrvLow()) return null;
        return ConnectError.VehicleVoltageLow;
    }

    /**
     * 依次试：保存的协议、自动(0)，设置了全部协议时再试 1 到 9
     */
    private boolean findProtocol() throws CanceledChannelException, ChannelIOException, ChannelTimeOutException {
        // Order example: with stored protocol 6 and all-protocols set, the list is 6, 0, 1, 2, 3,
        // 4, 5, 7, 8, 9; without all-protocols it is 6, 0.
        List<Integer> protocols = new ArrayList<>();
        VehicleParams vehicleParams = getVehicleParams();
        if (vehicleParams != null) {
            // The protocol stored locally for this vehicle takes priority over the one in the
            // config parameters; a negative value means none.
            int stored = VehicleConfig.getProtocol(getContext(), vehicleParams.getUvId());
            VehicleConfigParams configParams = vehicleParams.getVehicleConfigParams();
            if (stored < 0 && configParams != null) stored = configParams.getProtocol();
            if (stored >= 0) protocols.add(stored);
        }
        // contains compares boxed Integers by value, so no protocol is added twice.
        if (!protocols.contains(ELM327_AT_SP.SP0)) protocols.add(ELM327_AT_SP.SP0);
        VehicleSettingParams settingParams = vehicleParams == null ? null : vehicleParams.getVehicleSettingParams();
        if (settingParams != null && settingParams.isAllProtocol()) {
            for (int p = ELM327_AT_SP.SP1; p <= ELM327_AT_SP.SP9; p++) {
                if (!protocols.contains(p)) protocols.add(p);
            }
        }

        for (int protocol : protocols) {
            ELM327_AT_SP sp = ELM327_AT_SP.getProtocol(protocol);
            // Protocol numbers with no matching SP command are skipped.
            if (sp == null) continue;
            sendCommand(sp);
            MODE1_00_INIT init = new MODE1_00_INIT();
            sendCommand(init);
            // A protocol counts as found when the MODE1_00_INIT query gets a supported reply under
            // it.
            if (init.isSupport()) {
                mSupportProtocol = protocol;
                // Saved so the next connect tries this protocol first.
                if (vehicleParams != null) VehicleConfig.setProtocol(getContext(), vehicleParams.getUvId(), protocol);
                return true;
            }
        }
        // If no protocol answers, _connect returns VehicleOff.
        return false;
    }
}
