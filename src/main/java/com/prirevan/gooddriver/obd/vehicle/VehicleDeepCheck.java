/*
 * Runs a complete vehicle inspection through an OBD adapter, synchronously on the thread that
 * calls start(). start() claims the run through a small state machine and waits until the engine
 * is found running. onCheck then walks four stages in order: vehicle info, OBD trouble codes, CAN
 * module trouble codes, and live data. Each stage reports to OnVehicleDeepCheckListener as a
 * numbered system (1, 2, 3 to 7, then 8) made of items, and each item is padded to a minimum
 * visible duration. CAN reads come from CONFIG_DATA_COMMAND entries that switch protocol and
 * addressing themselves, so the OBD protocol is selected again before each OBD stage. stop() only
 * changes the state, and the running check notices it through isCancel() while it waits between
 * steps.
 */
package com.prirevan.gooddriver.obd.vehicle;

import android.os.SystemClock;

import com.prirevan.gooddriver.obd.can.CONFIG_DATA_COMMAND;
import com.prirevan.gooddriver.obd.command.DATA_AT_CONFIG;
import com.prirevan.gooddriver.obd.command.DATA_BUS;
import com.prirevan.gooddriver.obd.command.DATA_BUS_CAN;
import com.prirevan.gooddriver.obd.command.DATA_BUS_CAN_DTC;
import com.prirevan.gooddriver.obd.command.DATA_BUS_CAN_TEXT_VIN;
import com.prirevan.gooddriver.obd.command.ELM327_AT_I;
import com.prirevan.gooddriver.obd.command.ELM327_AT_RV;
import com.prirevan.gooddriver.obd.command.ELM327_AT_SP;
import com.prirevan.gooddriver.obd.command.MODE1_00_INIT;
import com.prirevan.gooddriver.obd.command.MODE1_05_ECT;
import com.prirevan.gooddriver.obd.command.MODE1_0C_RPM;
import com.prirevan.gooddriver.obd.command.MODE1_0D_VSS;
import com.prirevan.gooddriver.obd.command.MODE1_42_VPWR;
import com.prirevan.gooddriver.obd.command.MODE1_CATEMP;
import com.prirevan.gooddriver.obd.command.MODE3_MODE;
import com.prirevan.gooddriver.obd.command.MODE7_MODE;
import com.prirevan.gooddriver.obd.command.MODE9_02_VIN;
import com.prirevan.gooddriver.obd.command.MODE_TROUBLE;
import com.prirevan.gooddriver.obd.command.OBD_MODE1;
import com.prirevan.gooddriver.obd.config.VehicleConfig;
import com.prirevan.gooddriver.obd.connect.ConnectError;
import com.prirevan.gooddriver.obd.connect.DeviceConnect;
import com.prirevan.gooddriver.obd.exception.BaseDataFormatException;
import com.prirevan.gooddriver.obd.exception.CanceledChannelException;
import com.prirevan.gooddriver.obd.exception.ChannelIOException;
import com.prirevan.gooddriver.obd.exception.ChannelTimeOutException;
import com.prirevan.gooddriver.obd.log.LogAgent;
import com.prirevan.gooddriver.obd.manager.ConnectManager;
import com.prirevan.gooddriver.obd.params.VehicleConfigParams;
import com.prirevan.gooddriver.obd.vehicle.model.VehicleCheckReport;
import com.prirevan.gooddriver.util.ErrorHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Uses sendCommand, getContext, getVehicleParams and getDeviceConnect from VehicleChannelImpl.
 * mState ensures one instance runs at most one check at a time.
 */
public class VehicleDeepCheck extends VehicleChannelImpl {
    private static final String TAG = "VehicleDeepCheck";

    /**
     * TAG is joined to the message with no separator.
     */
    private static void _WriteLog(String msg) {
        LogAgent.writeLog(TAG + msg);
    }

    private static void _D(String msg) {
        LogAgent.d(TAG, msg);
    }

    public VehicleDeepCheck(DeviceConnect dc) {
        super(dc);
    }

    /**
     * State moves from NONE to DOING in start(), from DOING to CANCELING in stop(), and back to
     * NONE when start() finishes.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_DOING = 1;
    private static final int STATE_CANCELING = 2;
    /**
     * The field is volatile so that isCancel() can read it without taking mStateLock during the
     * sleep loop.
     */
    private volatile int mState = STATE_NONE;
    private final Object mStateLock = new Object();
    /**
     * May be null, so every callback below is guarded by a null check.
     */
    private OnVehicleDeepCheckListener mListener = null;
    /**
     * onCheck reads this only once, at its beginning, so it must be set before start() is called.
     */
    private List<CONFIG_DATA_COMMAND> mConfigCommandList = null;

    @Override
    protected boolean isCancel() {
        // Returns true while the state is not DOING, for example after stop() or before start().
        // It also returns true when the listener itself asks to cancel. _wait() polls this between
        // its 100 ms sleeps.
        return mState != STATE_DOING || (mListener != null && mListener.isCancel());
    }

    @Override
    public boolean stop() {
        synchronized (mStateLock) {
            // Only a running check can be cancelled; otherwise this returns false. After a true
            // result the check is still running until its thread sees the CANCELING state.
            if (mState == STATE_DOING) {
                mState = STATE_CANCELING;
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isDoing() {
        synchronized (mStateLock) {
            return mState == STATE_DOING;
        }
    }

    public void setConfigCommandList(List<CONFIG_DATA_COMMAND> configCommandList) {
        mConfigCommandList = configCommandList;
    }

    @Override
    public boolean start() {
        _D("start");
        synchronized (mStateLock) {
            // A second start() while the check is running or cancelling returns false, with no
            // callbacks and no adapter traffic.
            if (mState == STATE_NONE) {
                mState = STATE_DOING;
            } else {
                return false;
            }
        }

        // onStart fires before any command is sent.
        if (mListener != null) mListener.onStart(this);
        try {
            initDataFormat();
            // Blocks until a protocol proves the engine is running, or until an exception ends the
            // wait.
            ELM327_AT_SP protocol = checkFireOn();
            openLight();
            try {
                onCheck(protocol);
                closeLight();
            } catch (Exception e) {
                // On failure, closeLight is called here only for a cancel; other exceptions go
                // straight to the error mapping.
                if (e instanceof CanceledChannelException) closeLight();
                throw e;
            }
        } catch (Exception e) {
            // Every failure is logged and turned into a single onError callback. No exception
            // escapes start().
            _WriteLog(ErrorHandler.getErrorMessage(e));
            if (mListener != null) {
                if (e instanceof CanceledChannelException) {
                    mListener.onError(ConnectError.CanceledException);
                } else if (e instanceof ChannelTimeOutException) {
                    mListener.onError(ConnectError.ChannelTimeOutException);
                } else if (e instanceof BaseDataFormatException && ((BaseDataFormatException) e).getDATA_ALL() instanceof MODE1_0D_VSS) {
                    mListener.onError(ConnectError.CheckVSSNOZero);
                } else {
                    mListener.onError(ConnectError.ChannelIOException);
                }
            }

        } finally {
            // The release happens on both success and failure, before the state is reset, so
            // isDoing() stays true until the connection is released.
            ConnectManager.getInstance().release();
        }

        synchronized (mStateLock) {
            mState = STATE_NONE;
        }
        if (mListener != null) mListener.onStop(this);
        _D("stop");
        // Returns true whenever this call ran the check, even if the check failed. Failures reach
        // the caller only through onError.
        return true;
    }

    private int lastProtocol = -1;
    private ELM327_AT_SP checkFireOn() throws ChannelIOException, BaseDataFormatException, CanceledChannelException, ChannelTimeOutException {
        // Takes the protocol saved for this vehicle's uvId first. If there is none, it falls back
        // to the protocol in the vehicle config params.
        ELM327_AT_SP protocol = ELM327_AT_SP.getProtocol(VehicleConfig.getProtocol(getContext(), getVehicleParams().getUvId()));
        if (protocol == null) {
            VehicleConfigParams vcp = getVehicleParams().getVehicleConfigParams();
            if (vcp != null) protocol = ELM327_AT_SP.getProtocol(vcp.getProtocol());
        }
        // The known protocol is put first and protocol 0 is put last. Example: a saved protocol 6
        // gives [6, all OBD protocols, 0]. A saved protocol 0 gives [0, all OBD protocols] with no
        // second 0 at the end.
        List<ELM327_AT_SP> commands = ELM327_AT_SP.getObdProtocols();
        if (protocol != null) {
            commands.add(0, protocol);
            if (protocol.getProtocol() != 0) commands.add(ELM327_AT_SP.getProtocol(0));
        } else {
            commands.add(ELM327_AT_SP.getProtocol(0));
        }
        // The listener sees EVENT_CHECK_FIRE, then EVENT_FIRE_OFF only if the first pass finds
        // nothing, and EVENT_FIRE_ON once a protocol passes.
        if (mListener != null) mListener.onEvent(OnVehicleDeepCheckListener.EVENT_CHECK_FIRE);
        protocol = checkFireOn(commands);
        if (protocol == null) {
            if (mListener != null) mListener.onEvent(OnVehicleDeepCheckListener.EVENT_FIRE_OFF);
            // This voltage reading is taken once and serves as the baseline for every later
            // voltage wait.
            ELM327_AT_RV rv = new ELM327_AT_RV();
            sendCommand(rv);
            // 一直等待直到车辆点火
            while (protocol == null) {
                // When the adapter supported the baseline reading, up to about 8 s are spent
                // watching for a voltage dip and recovery before protocols are probed again.
                if (rv.isSupport()) checkFireOnByVoltage(rv);
                protocol = checkFireOn(commands);
            }
        }
        setLastProtocol(protocol.getProtocol());
        if (mListener != null) mListener.onEvent(OnVehicleDeepCheckListener.EVENT_FIRE_ON);
        return protocol;
    }

    private void onCheck(ELM327_AT_SP protocol) throws CanceledChannelException, ChannelIOException, ChannelTimeOutException {
        // The field is read into a local once. The same list is passed to every stage below.
        List<CONFIG_DATA_COMMAND> configCommandList = mConfigCommandList;
        List<DATA_BUS_CAN> can_params = new ArrayList<>();
        // Builds fresh mode 01 command objects in the order of the report's OBD type list.
        List<OBD_MODE1> mode1_params = getObdList();
        //=======================车辆信息=======================
        _onSystemStart(1);
        // （链接1）ELM327_AT_I
        ELM327_AT_I at_i = new ELM327_AT_I();
        // Reads adapter identification with no item events and no logging. The result is only
        // passed on to onResult.
        sendCommand(at_i);
        // （链接2）MODE9_02 VIN
        MODE9_02_VIN mode9_02_vin = new MODE9_02_VIN();
        _onItemStart(mode9_02_vin);
        _sendCommand(mode9_02_vin);
        // （链接2）CAN VIN
        if (!mode9_02_vin.isSupport()) {
            // When mode 09 PID 02 returns no VIN, CAN commands with DCC code 000 are tried
            // instead. The first supported text VIN fills mode9_02_vin. Every VIN-type result is
            // kept for the scan results.
            List<CONFIG_DATA_COMMAND> configDataCommandList = CONFIG_DATA_COMMAND.findCommandListByDccCodeThenRemove(configCommandList, "000");
            if (configDataCommandList != null && !configDataCommandList.isEmpty()) {
                for (CONFIG_DATA_COMMAND commandData : configDataCommandList) {
                    DATA_BUS_CAN data_bus = _sendConfigCommand(commandData, true);
                    if (data_bus != null && data_bus instanceof DATA_BUS_CAN_TEXT_VIN) {
                        if (!mode9_02_vin.isSupport() && data_bus.isSupport()) {
                            DATA_BUS_CAN_TEXT_VIN vin2 = (DATA_BUS_CAN_TEXT_VIN) data_bus;
                            mode9_02_vin.fromCan(vin2.getVinString(), vin2.getVin());
                        }
                        can_params.add(data_bus);
                    }
                }
            }
        }
        // The VIN item stays visible for at least 2 s, counted from _onItemStart.
        _onItemStop(mode9_02_vin, 2000);
        // 回归检测
        sendObdProtocol(protocol);
        // Runs after the OBD protocol is re-selected. Code 001 results go both into system 1 and
        // into the overall CAN results.
        List<DATA_BUS_CAN> data_bus_can_list_001 = _readConfigDataCommand(configCommandList, "001");
        if (data_bus_can_list_001 != null) can_params.addAll(data_bus_can_list_001);

        List<DATA_BUS> temp_list = new ArrayList<>();
        temp_list.add(mode9_02_vin);
        if (data_bus_can_list_001 != null) temp_list.addAll(data_bus_can_list_001);
        _onSystemStop(1, temp_list);

        //=======================故障码检测=======================
        _onSystemStart(2);
        // 回归检测
        sendObdProtocol(protocol);
        // OBD故障
        MODE_TROUBLE mode_trouble = readObdDtc();

        // System 2 holds only the OBD trouble codes. CAN trouble-code reads start their own
        // systems 3 to 7 after system 2 has been reported.
        temp_list = new ArrayList<>();
        temp_list.add(mode_trouble);
        _onSystemStop(2, temp_list);
        // CAN故障
        data_bus_can_list_001 = readConfigDtcCommand(configCommandList);
        if (data_bus_can_list_001 != null) can_params.addAll(data_bus_can_list_001);

        //====================================================
        _onSystemStart(8);
        // 回归检测
        sendObdProtocol(protocol);
        // System 8 starts with the configured CAN data commands.
        List<DATA_BUS_CAN> data_bus_can_params = readConfigDataCommand(configCommandList);
        if (data_bus_can_params != null) can_params.addAll(data_bus_can_params);
        // onScanResult gets every CAN result from all three stages, before any mode 01 reading is
        // done.
        if (mListener != null) mListener.onScanResult(can_params);
        // CAN reads switch the protocol, so the OBD protocol is selected again before the mode 01
        // reads.
        sendObdProtocol(protocol);
        // The CAN data results are passed along so coolant temperature can fall back to a CAN
        // value.
        readObdDataCommand(mode1_params, data_bus_can_params);

        temp_list = new ArrayList<>();
        if (data_bus_can_params != null) temp_list.addAll(data_bus_can_params);
        temp_list.addAll(mode1_params);
        _onSystemStop(8, temp_list);

        // Gets called only when every stage finished without an exception. Stage failures go to
        // onError in start() instead.
        if (mListener != null) mListener.onResult(at_i, mode9_02_vin, mode1_params, mode_trouble.getTroubleCodes(), can_params);
    }

    /**
     * 判断车辆是否启动成功
     * 要求转速不小于0
     * 实车时车速必须为0
     */
    private ELM327_AT_SP checkFireOn(List<ELM327_AT_SP> commands) throws CanceledChannelException, ChannelIOException, ChannelTimeOutException, BaseDataFormatException {

        // Each protocol is tried in list order. A protocol passes only if the adapter accepts it,
        // mode 01 PID 00 is supported, and RPM is supported and not negative.
        for (ELM327_AT_SP item : commands) {
            sendCommand(item);

            if (item.isSupport()) {
                // Pauses 100 ms after switching protocol before the first request.
                _wait();

                MODE1_00_INIT modeInit = new MODE1_00_INIT();
                sendCommand(modeInit);

                if (modeInit.isSupport()) {
                    MODE1_0C_RPM mode0C = new MODE1_0C_RPM();
                    sendCommand(mode0C);

                    if (mode0C.isSupport() && mode0C.getValue() >= 0) {
                        // Simulated connections skip the speed check.
                        if (getDeviceConnect().isTypeSimulation()) return item;

                        MODE1_0D_VSS mode0D = new MODE1_0D_VSS();
                        sendCommand(mode0D);
                        // If speed is unsupported, this protocol is dropped and the next one is
                        // tried.
                        if (!mode0D.isSupport()) continue;
                        // Any speed above zero aborts the whole check instead of trying further
                        // protocols.
                        if (mode0D.getValue() > 0) throw new BaseDataFormatException(mode0D) {
                        };
                        return item;
                    }
                }
            }
        }
        // Returns null when no protocol in the list passes.
        return null;
    }

    /**
     * 判断车辆是否点火成功
     * 要求电压变化大于1.5V
     * 获取电压后计算至少8秒才判断
     *
     * @param from 初始电压
     */
    private boolean checkFireOnByVoltage(ELM327_AT_RV from) throws CanceledChannelException, ChannelTimeOutException, ChannelIOException {
        float min_value = from.getValue();
        long start_time = SystemClock.elapsedRealtime();
        boolean flag_after = false;
        int check_count = 0;
        // Each pass takes a new voltage reading. An unsupported reading jumps straight to the 8 s
        // test at the bottom through continue.
        do {
            ELM327_AT_RV item = new ELM327_AT_RV();
            sendCommand(item);
            if (!item.isSupport()) continue;
            if (!flag_after) {
                // The first phase waits for a drop of more than 1.5 V below the baseline. Example:
                // a baseline of 12.6 V and a reading of 10.9 V gives a drop of 1.7 V, which enters
                // this branch.
                if (from.getValue() - item.getValue() > 1.5f) {
                    // 电压下降，取最低值
                    min_value = item.getValue();
                    // Ten more readings look for the lowest point of the dip.
                    for (int i = 0; i < 10; i++) {
                        ELM327_AT_RV r = new ELM327_AT_RV();
                        sendCommand(r);
                        if (!r.isSupport() || r.getValue() >= min_value) continue;
                        min_value = r.getValue();
                    }
                    // The window start is moved back 4 s, so only about 4 s of the 8 s window
                    // remain to see the recovery.
                    start_time = SystemClock.elapsedRealtime() - 4000;
                    flag_after = true;
                }
            } else {
                // The second phase looks for a rise of more than 1.5 V above the minimum. Example:
                // a minimum of 10.5 V and a reading of 12.1 V gives 1.6 V.
                if (item.getValue() - min_value > 1.5f) {
                    // Below 14 V, up to 40 more readings are taken. It returns true as soon as one
                    // reaches 14 V, or after the 40 readings.
                    if (item.getValue() < 14f) {
                        while (check_count < 40) {
                            ELM327_AT_RV r = new ELM327_AT_RV();
                            sendCommand(r);
                            if (r.isSupport() && r.getValue() >= 14f) return true;
                            check_count++;
                        }
                        return true;
                    }
                    return true;
                }
            }
        } while (SystemClock.elapsedRealtime() - start_time <= 8000);
        // Returns false when no dip and recovery was seen within 8 s of the window start.
        return false;
    }

    /**
     * The current system number. Item callbacks report under whichever system started last.
     */
    private int system;

    private void _onSystemStart(int system) {
        this.system = system;
        if (mListener != null) mListener.onSystemStart(system);
    }

    private void _onSystemStop(int system, List<DATA_BUS> list) {
        if (mListener != null) mListener.onSystemStop(system, list);
    }

    /**
     * This is the per-module minimum item time, in ms, for the trouble-code stages. It is set by
     * setLimitTimeByCommandSize.
     */
    private int limitTime = 1000;

    private int getLimitTime() {
        return limitTime;
    }

    /**
     * Fewer modules get a longer minimum time. Example: 25 modules gives 500 ms, and
     * _sendSameCodeCommand then pads each trouble item to 600 ms.
     */
    private void setLimitTimeByCommandSize(int commandSize) {
        _WriteLog("模块总数" + commandSize);
        if (commandSize < 20)
            limitTime = 1000;
        else if (commandSize < 40)
            limitTime = 500;
        else
            limitTime = 0;
    }

    /**
     * Shared start time of the current item. A later _onItemStart overwrites it.
     */
    private long start;

    private void _onItemStart(DATA_BUS params) {
        start = SystemClock.elapsedRealtime();
        if (mListener != null) mListener.onItemStart(system, params);
    }

    /**
     * Pads the item to the given minimum. Example: 700 ms elapsed with a 2000 ms limit waits
     * another 1300 ms, which the 100 ms steps in _wait turn into 1400 ms.
     */
    private void _onItemStop(DATA_BUS params, int limit) {
        long end = SystemClock.elapsedRealtime();
        end -= start;
        if (end < limit) _wait((int) (limit - end));
        if (mListener != null) mListener.onItemStop(system, params);
    }

    /**
     * Each command sent this way is logged, with the data name and code for CAN commands, and is
     * followed by a 100 ms pause.
     */
    private void _sendCommand(DATA_BUS params) throws CanceledChannelException, ChannelIOException, ChannelTimeOutException {
        sendCommand(params);
        if (params instanceof DATA_BUS_CAN) {
            DATA_BUS_CAN params_can = (DATA_BUS_CAN) params;
            _WriteLog(params_can.getDataName() + "(" + params_can.getDataCode() + ")" + params.getFormatMessage());
        } else {
            _WriteLog(params.getFormatMessage());
        }
        _wait();
    }

    private static final int DELAY_TIME = 100;

    private void _wait() {
        _wait(DELAY_TIME);
    }

    /**
     * Sleeps in 100 ms steps, so the total rounds up. Example: 250 runs three sleeps, 300 ms in
     * all. Zero or a negative value returns at once.
     */
    public void _wait(int time) {
        if (time <= 0) return;
        int sleep = 0;
        while (sleep < time) {
            try {
                Thread.sleep(DELAY_TIME);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // A cancel request ends the wait early, after the current 100 ms step.
            if (isCancel()) break;
            sleep += DELAY_TIME;
        }
    }

    /**
     * Reads stored codes with mode 03 and pending codes with mode 07, and shows them as one item.
     */
    private MODE_TROUBLE readObdDtc() throws CanceledChannelException, ChannelIOException, ChannelTimeOutException {
        MODE_TROUBLE mode = new MODE_TROUBLE();
        _onItemStart(mode);
        MODE3_MODE mode3 = new MODE3_MODE();
        _sendCommand(mode3);

        MODE7_MODE mode7 = new MODE7_MODE();
        _sendCommand(mode7);

        // Merges the two lists without duplicates, keeping mode 03 order first. If neither mode is
        // supported, no codes are set.
        if (mode3.isSupport() || mode7.isSupport()) {
            List<String> codes = new ArrayList<>();
            List<String> CONFIG_TROUBLES = mode3.getTroubleCodes();
            if (CONFIG_TROUBLES != null) {
                for (String item : CONFIG_TROUBLES) {
                    if (!codes.contains(item)) codes.add(item);
                }
            }
            CONFIG_TROUBLES = mode7.getTroubleCodes();
            if (CONFIG_TROUBLES != null) {
                for (String item : CONFIG_TROUBLES) {
                    if (!codes.contains(item)) codes.add(item);
                }
            }
            mode.setTroubleCodes(codes);
        }
        // The trouble-code item stays visible for at least 3 s.
        _onItemStop(mode, 3000);
        return mode;
    }

    private void readObdDataCommand(List<OBD_MODE1> commands, List<DATA_BUS_CAN> can_params) throws ChannelIOException, ChannelTimeOutException, CanceledChannelException {
        boolean temp_support = false;
        for (OBD_MODE1 command : commands) {
            // After one catalyst temperature command is supported, the rest of that type are
            // skipped.
            if (command instanceof MODE1_CATEMP) {
                if (temp_support) continue;
            }

            _onItemStart(command);
            // Each command is sent first with the withOne flag set. It is sent again with the flag
            // cleared only if the first reply is unsupported.
            command.setWithOne(true);
            _sendCommand(command);
            if (!command.isSupport()) {
                command.setWithOne(false);
                _sendCommand(command);
            }

            if (command instanceof MODE1_CATEMP) {
                if (command.isSupport()) temp_support = true;
            } else {
                switch (command.getType()) {
                    // 261 is 0x105; its low byte matches the PID 0x05 in the comment. If that PID
                    // is unsupported, the first supported CAN value with data code 005 is used.
                    case 261: // MODE1 0x05
                        if (!command.isSupport()) {
                            if (can_params != null) {
                                for (DATA_BUS_CAN can_param : can_params) {
                                    if (!"005".equals(can_param.getDataCode()) || !can_param.isSupport())
                                        continue;
                                    ((MODE1_05_ECT) command).adjustValue(can_param.getValue());
                                    break;
                                }
                            }
                        }
                        break;
                    // 322 is 0x142. If that PID is unsupported, the value is filled from an
                    // adapter voltage reading.
                    case 322: // MODE1 0x42
                        if (!command.isSupport()) {
                            ELM327_AT_RV at_rv = new ELM327_AT_RV();
                            sendCommand(at_rv);
                            ((MODE1_42_VPWR) command).from(at_rv);
                        }
                        break;
                }
            }
            // Each mode 01 item stays visible for at least 1200 ms.
            _onItemStop(command, 1200);
        }
    }

    /**
     * 模型
     */
    private List<DATA_BUS_CAN> readConfigDataCommand(List<CONFIG_DATA_COMMAND> configCommandList) throws CanceledChannelException, ChannelIOException, ChannelTimeOutException {
        // Reads data codes in the fixed order 003, 009, 010, 006, 007, 015, 016, 017. Each code's
        // entries form one item.
        List<DATA_BUS_CAN> list = new ArrayList<>();

        List<DATA_BUS_CAN> data_bus_can_list = _readConfigDataCommand(configCommandList, "003");
        if (data_bus_can_list != null) list.addAll(data_bus_can_list);
        data_bus_can_list = _readConfigDataCommand(configCommandList, "009");
        if (data_bus_can_list != null) list.addAll(data_bus_can_list);
        data_bus_can_list = _readConfigDataCommand(configCommandList, "010");
        if (data_bus_can_list != null) list.addAll(data_bus_can_list);
        data_bus_can_list = _readConfigDataCommand(configCommandList, "006");
        if (data_bus_can_list != null) list.addAll(data_bus_can_list);
        data_bus_can_list = _readConfigDataCommand(configCommandList, "007");
        if (data_bus_can_list != null) list.addAll(data_bus_can_list);
        data_bus_can_list = _readConfigDataCommand(configCommandList, "015");
        if (data_bus_can_list != null) list.addAll(data_bus_can_list);
        data_bus_can_list = _readConfigDataCommand(configCommandList, "016");
        if (data_bus_can_list != null) list.addAll(data_bus_can_list);
        data_bus_can_list = _readConfigDataCommand(configCommandList, "017");
        if (data_bus_can_list != null) list.addAll(data_bus_can_list);

        // Then every entry with a system level of zero or below is sent on its own. No item events
        // are fired for these.
        if (configCommandList != null) {
            for (CONFIG_DATA_COMMAND config : configCommandList) {
                if (config.getSystemLevel() > 0) continue;
                DATA_BUS_CAN data_can = _sendConfigCommand(config, true);
                if (data_can != null) list.add(data_can);
            }
        }

        return list;
    }

    private List<DATA_BUS_CAN> _readConfigDataCommand(List<CONFIG_DATA_COMMAND> commands, String code) throws CanceledChannelException, ChannelIOException, ChannelTimeOutException {
        List<CONFIG_DATA_COMMAND> commandList = CONFIG_DATA_COMMAND.findCommandListByDccCodeThenRemove(commands, code);
        // Returns null when there is no match for the code, and every caller skips a null result.
        return (commandList != null) ? _sendSameCodeCommand(commandList, false) : null;
    }

    /**
     * 故障
     */
    private List<DATA_BUS_CAN> readConfigDtcCommand(List<CONFIG_DATA_COMMAND> configCommandList) throws CanceledChannelException, ChannelIOException, ChannelTimeOutException {
        // Counts distinct DCC codes across systems 3 to 7 and uses that count to set the
        // per-module minimum time before any module is read.
        int size = _getSystemModelSize(_findCommandListBySystem(configCommandList, 3))
                + _getSystemModelSize(_findCommandListBySystem(configCommandList, 4))
                + _getSystemModelSize(_findCommandListBySystem(configCommandList, 5))
                + _getSystemModelSize(_findCommandListBySystem(configCommandList, 6))
                + _getSystemModelSize(_findCommandListBySystem(configCommandList, 7));
        setLimitTimeByCommandSize(size);

        List<DATA_BUS_CAN> list = new ArrayList<>();
        // Systems 3 to 7 are read in order. Each fires its own system start and stop events.
        List<DATA_BUS_CAN> data_bus_can_list = _readConfigSystemCommand(configCommandList, 3);
        if (data_bus_can_list != null) list.addAll(data_bus_can_list);
        data_bus_can_list = _readConfigSystemCommand(configCommandList, 4);
        if (data_bus_can_list != null) list.addAll(data_bus_can_list);
        data_bus_can_list = _readConfigSystemCommand(configCommandList, 5);
        if (data_bus_can_list != null) list.addAll(data_bus_can_list);
        data_bus_can_list = _readConfigSystemCommand(configCommandList, 6);
        if (data_bus_can_list != null) list.addAll(data_bus_can_list);
        data_bus_can_list = _readConfigSystemCommand(configCommandList, 7);
        if (data_bus_can_list != null) list.addAll(data_bus_can_list);

        return list;
    }

    private List<DATA_BUS_CAN> _readConfigSystemCommand(List<CONFIG_DATA_COMMAND> commands, int system) throws CanceledChannelException, ChannelIOException, ChannelTimeOutException {
        // The system start event fires even when the system has no commands.
        _onSystemStart(system);

        List<CONFIG_DATA_COMMAND> sysConfigCommandList = _findCommandListBySystem(commands, system);
        List<DATA_BUS_CAN> sysmDataCommandList = null;
        if (sysConfigCommandList != null) {
            sysmDataCommandList = new ArrayList<>();
            // Sorting puts equal codes next to each other, so they group in one pass. Example:
            // codes [A, A, B] become the groups [[A, A], [B]].
            CONFIG_DATA_COMMAND.sortByCode(sysConfigCommandList);
            List<List<CONFIG_DATA_COMMAND>> lists = new ArrayList<>();
            List<CONFIG_DATA_COMMAND> temp_list = null;
            String lastCode = null;
            for (CONFIG_DATA_COMMAND item : sysConfigCommandList) {
                String code = item.getDccCode();
                if (lastCode == null || !lastCode.equals(code)) {
                    temp_list = new ArrayList<>();
                    lists.add(temp_list);
                    lastCode = code;
                }
                temp_list.add(item);
            }
            for (List<CONFIG_DATA_COMMAND> list : lists) {
                // Each group of same-code commands is read as one item.
                sysmDataCommandList.addAll(_sendSameCodeCommand(list, true));
            }
        }

        List<DATA_BUS> temp_list = null;
        if (sysmDataCommandList != null) {
            temp_list = new ArrayList<>();
            temp_list.addAll(sysmDataCommandList);
        }
        // A system with no commands gets onSystemStop with a null list.
        _onSystemStop(system, temp_list);

        return sysmDataCommandList;
    }

    /**
     * Counts distinct non-null DCC codes. Example: [A, A, B, null] gives 2.
     */
    private static int _getSystemModelSize(List<CONFIG_DATA_COMMAND> list) {
        if (list == null || list.isEmpty()) return 0;
        List<String> codes = new ArrayList<>();
        for (CONFIG_DATA_COMMAND item : list) {
            String code = item.getDccCode();
            if (code == null) continue;
            if (codes.contains(code)) continue;
            codes.add(code);
        }
        return codes.size();
    }

    /**
     * Sends every command in the group and returns every non-null result, supported or not. One
     * result is chosen to represent the group to the listener.
     */
    private List<DATA_BUS_CAN> _sendSameCodeCommand(List<CONFIG_DATA_COMMAND> sysConfigCommandList, boolean isTrouble) throws CanceledChannelException, ChannelIOException, ChannelTimeOutException {
        List<DATA_BUS_CAN> temp_list = new ArrayList<>();
        DATA_BUS_CAN temp_queryCommand = null;

        for (CONFIG_DATA_COMMAND command : sysConfigCommandList) {

            // The first available data command starts the item, even before anything is sent.
            if (temp_queryCommand == null) {
                DATA_BUS_CAN queryCommand = command.getDataCommand();
                if (queryCommand != null) {
                    _onItemStart(queryCommand);
                    temp_queryCommand = queryCommand;
                }
            }

            DATA_BUS_CAN dataCommand = _sendConfigCommand(command, true);
            if (dataCommand != null) {
                temp_list.add(dataCommand);
                // If no representative was found yet, the first returned result becomes it.
                if (temp_queryCommand == null) {
                    _onItemStart(dataCommand);
                    temp_queryCommand = dataCommand;
                } else {
                    // Only supported results can replace the representative. In data mode, a
                    // supported representative is never replaced. In trouble mode, a supported
                    // representative is replaced only by a DTC result that has at least one
                    // trouble code.
                    if (!dataCommand.isSupport()) continue;
                    if (isTrouble) {
                        if (temp_queryCommand.isSupport()) {
                            if (!(dataCommand instanceof DATA_BUS_CAN_DTC)) continue;
                            DATA_BUS_CAN_DTC commandDTC = (DATA_BUS_CAN_DTC) dataCommand;
                            if (commandDTC.getTroubleCodes() == null || commandDTC.getTroubleCodes().isEmpty())
                                continue;
                        }
                    } else {
                        if (temp_queryCommand.isSupport()) continue;
                    }
                    temp_queryCommand = dataCommand;
                }
            }
        }

        if (temp_queryCommand != null) {
            if (isTrouble) {
                // Trouble items are padded to 1.2 times the per-module limit. Data items are
                // padded to a fixed 1200 ms.
                _onItemStop(temp_queryCommand, (int) (getLimitTime() * 1.2f));
            } else {
                _onItemStop(temp_queryCommand, 1200);
            }
        }

        return temp_list;
    }


    /**
     * Switches to the entry's CAN protocol, sends its addressing commands, then sends its data
     * command. Returns null when the protocol, addressing list or data command is absent, or when
     * the adapter rejects the protocol.
     */
    private DATA_BUS_CAN _sendConfigCommand(CONFIG_DATA_COMMAND commandData, boolean isSameCode) throws CanceledChannelException, ChannelIOException, ChannelTimeOutException {
        DATA_BUS_CAN data_can = null;
        ELM327_AT_SP protcol = commandData.getProtocolCommand();
        if (protcol != null) {
            List<DATA_AT_CONFIG> CONFIGs = commandData.getAddressingCommandList();
            if (CONFIGs != null) {
                DATA_BUS_CAN command = commandData.getDataCommand();
                if (command != null) {
                    sendCanProtocol(protcol);
                    boolean isSuccess = protcol.isSupport();
                    if (isSuccess) {
                        // The result is set before addressing. If addressing then fails, the
                        // command is returned without being sent.
                        data_can = command;
                        for (DATA_AT_CONFIG item : CONFIGs) {
                            sendCommand(item);

                            _WriteLog(item.getFormatMessage());
                            // One failed addressing command stops the rest, and the data command
                            // is skipped.
                            if (!item.isSupport()) {
                                isSuccess = false;
                                _WriteLog("******************************固件有问题？？？数据错位？？请修复。" + item.getMessage());
                                break;
                            }
                        }
                        if (isSuccess) {
                            _wait();
                            try {
                                // During CAN reads, the channel neither resends on timeout nor
                                // fails on timeout. The finally block restores both flags even if
                                // an exception occurs.
                                getDeviceConnect().getChannel().setResendCommandWhileTimeOut(false);
                                getDeviceConnect().getChannel().setIgnoreTimeOut(true);
                                // The command is sent at most retry count plus one times. Example:
                                // a retry count of 2 sends while maxCount is 1, 0 and -1, stopping
                                // early once a reply is supported. A retry count of 0 sends once.
                                int maxCount = commandData.getRetryCount();
                                if (isSameCode) {
                                    do {
                                        maxCount--;
                                        _sendCommand(command);
                                    } while (maxCount >= 0 && !command.isSupport());
                                } else {
                                    // Only the standalone path fires item events for this command,
                                    // with a 1200 ms minimum.
                                    _onItemStart(command);
                                    do {
                                        maxCount--;
                                        _sendCommand(command);
                                    } while (maxCount >= 0 && !command.isSupport());
                                    _onItemStop(command, 1200);
                                }
                            } finally {
                                getDeviceConnect().getChannel().setResendCommandWhileTimeOut(true);
                                getDeviceConnect().getChannel().setIgnoreTimeOut(false);
                            }
                        }
                    } else {
                        _WriteLog("******************************固件有问题？？？数据错位？？请修复。" + protcol.getMessage());
                    }
                }
            }
        }
        return data_can;
    }

    private void setLastProtocol(int protocol) {
        lastProtocol = protocol;
    }

    /**
     * After the adapter accepts the OBD protocol, it pauses 100 ms, sends mode 01 PID 00, and
     * pauses again. If the protocol is rejected, nothing more is sent.
     */
    private void sendObdProtocol(ELM327_AT_SP command) throws CanceledChannelException, ChannelIOException, ChannelTimeOutException {
        sendCommand(command);

        _WriteLog(command.getFormatMessage());
        if (command.isSupport()) {
            setLastProtocol(command.getProtocol());
            _wait();
            MODE1_00_INIT init = new MODE1_00_INIT();
            sendCommand(init);
            _wait();
        }
    }

    /**
     * Unlike sendObdProtocol, this sends no mode 01 PID 00 and adds no pauses.
     */
    private void sendCanProtocol(ELM327_AT_SP command) throws CanceledChannelException, ChannelIOException, ChannelTimeOutException {
        sendCommand(command);
        _WriteLog(command.getFormatMessage());
        if (command.isSupport()) {
            setLastProtocol(command.getProtocol());
        }
    }

    /**
     * Callers set this before start(); it is read without locking.
     */
    public void setOnVehicleDeepCheckListener(OnVehicleDeepCheckListener listener) {
        mListener = listener;
    }

    public interface OnVehicleDeepCheckListener extends VehicleChannel.VehicleChannelListener {
        /**
         * Sent through onEvent while checkFireOn looks for a running engine.
         */
        public static final int EVENT_CHECK_FIRE = 1;
        public static final int EVENT_FIRE_OFF = 2;
        public static final int EVENT_FIRE_ON = 3;

        public void onEvent(int event);

        public void onSystemStart(int system);

        /**
         * The list is null when a CAN system has no configured commands.
         */
        public void onSystemStop(int system, List<DATA_BUS> list);

        public void onItemStart(int system, DATA_BUS param);

        public void onItemStop(int system, DATA_BUS params);

        public void onScanResult(List<DATA_BUS_CAN> list);

        /**
         * Trouble codes come from the OBD modes 03 and 07 merge only. CAN trouble results are in
         * can_params.
         */
        public void onResult(ELM327_AT_I cmd, MODE9_02_VIN cmd09, List<OBD_MODE1> cmds, List<String> trouble, List<DATA_BUS_CAN> can_params);

        public void onError(ConnectError error);

    }

    /**
     * Builds one mode 01 command for each type in the report's list, keeping its order.
     */
    private static List<OBD_MODE1> getObdList() {
        List<OBD_MODE1> list = new ArrayList<>();
        int[] obds = VehicleCheckReport.getObdTypeList();
        for (int item : obds) {
            list.add(OBD_MODE1.getCommand(item));
        }
        return list;
    }

    /**
     * Converts a system number to the report's level, then selects config entries by that level.
     */
    private static List<CONFIG_DATA_COMMAND> _findCommandListBySystem(List<CONFIG_DATA_COMMAND> commands, int system) {
        return CONFIG_DATA_COMMAND.findCommandListByLevel(commands, VehicleCheckReport.system2Level(system));
    }
}
