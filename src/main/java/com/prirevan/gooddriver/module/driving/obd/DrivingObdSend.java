/*
 * Runs the send side of an OBD driving session as one loop on the channel's task. Each pass can:
 * re-initialise the device after a reset request; poll trouble codes about once a minute; poll
 * tire pressure and the accelerometer where the device supports them; send one queued or one basic
 * data command; send a one-shot command; and drain queued CAN config commands. Results go to an
 * OnDrivingSendListener as they arrive. Callers must set the basic command list with
 * setCommandList before the task starts. Other callers feed the loop through add2Send,
 * addTempCommand2Send, onReset and onFireOff. Any exception in a pass either ends the loop or
 * leads to one reconnect attempt.
 */
package com.prirevan.gooddriver.module.driving.obd;

import android.os.SystemClock;

import com.prirevan.gooddriver.model.bean.VEHICLE_ROUTE_TROUBLE;
import com.prirevan.gooddriver.model.json.local.VehicleFLI_OBD_CAN;
import com.prirevan.gooddriver.model.json.params.UV_COMMON_JSON_INNER;
import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.module.rearview.share.ServiceHandler;
import com.prirevan.gooddriver.obd.can.CONFIG_DATA_COMMAND;
import com.prirevan.gooddriver.obd.command.ACC_AT_ACC;
import com.prirevan.gooddriver.obd.command.DATA_ALL;
import com.prirevan.gooddriver.obd.command.DATA_AT;
import com.prirevan.gooddriver.obd.command.DATA_AT_CONFIG;
import com.prirevan.gooddriver.obd.command.DATA_AT_ELM327;
import com.prirevan.gooddriver.obd.command.DATA_BUS_CAN;
import com.prirevan.gooddriver.obd.command.DATA_BUS_CAN_DTC;
import com.prirevan.gooddriver.obd.command.DEVICE_AT_LOFF;
import com.prirevan.gooddriver.obd.command.DEVICE_AT_LON;
import com.prirevan.gooddriver.obd.command.ELM327_AT_I;
import com.prirevan.gooddriver.obd.command.ELM327_AT_RV;
import com.prirevan.gooddriver.obd.command.ELM327_AT_SP;
import com.prirevan.gooddriver.obd.command.G5_AT_AUTORUN;
import com.prirevan.gooddriver.obd.command.H1_AT_RDTC;
import com.prirevan.gooddriver.obd.command.H1_AT_SCAN;
import com.prirevan.gooddriver.obd.command.MODE1_00_INIT;
import com.prirevan.gooddriver.obd.command.MODE1_01_DTC;
import com.prirevan.gooddriver.obd.command.MODE1_05_ECT;
import com.prirevan.gooddriver.obd.command.MODE3_MODE;
import com.prirevan.gooddriver.obd.command.MODE7_MODE;
import com.prirevan.gooddriver.obd.command.OBD_MODE1;
import com.prirevan.gooddriver.obd.command.TIRE_AT_ACT;
import com.prirevan.gooddriver.obd.command.TIRE_AT_T;
import com.prirevan.gooddriver.obd.command.WEB_AT_RDTC;
import com.prirevan.gooddriver.obd.exception.CanceledChannelException;
import com.prirevan.gooddriver.obd.exception.ChannelIOException;
import com.prirevan.gooddriver.obd.exception.ChannelTimeOutException;
import com.prirevan.gooddriver.obd.exception.DataATException;
import com.prirevan.gooddriver.obd.manager.ConnectAgent;
import com.prirevan.gooddriver.obd.params.VehiclePrivateParams;
import com.prirevan.gooddriver.task.web.AppErrorLogAddTask;
import com.prirevan.gooddriver.tool.LogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The send loop runs inside doTask on the channel task. The public methods only set fields or fill
 * queues, and the loop reads them on its next pass.
 */
public class DrivingObdSend extends AbsDrivingObdChannel {
    /**
     * _error only forwards to _log, so error lines and normal lines end up in the same
     * LogHelper.write stream.
     */
    private static void _log(String log) {
        LogHelper.write(TAG + " " + log);
    }

    private static void _error(String log) {
        _log(log);
    }

    private static void _D(String log) {
        LogHelper.d(TAG, log);
    }

    private static final String TAG = "DrivingSend";

    /**
     * The minimum spacing, in milliseconds, between reported basic sends. If a send is reported 30
     * ms after the previous one, the loop sleeps the remaining 60 ms.
     */
    private static final int SLEEP_TIME = 90;

    /**
     * mState is STATE_DOING only while doSendTask runs. setCommandList refuses changes in that
     * state, and isBreak only consults the listener's cancel flag in that state.
     */
    private static final int STATE_NONE = 0;

    private static final int STATE_DOING = 1;

    private int mState = STATE_NONE;

    /**
     * Stays null until setCommandList is called, and doSendTask throws IllegalStateException while
     * it is null. The loop takes one entry through next() for each basic send.
     */
    private LoopQueue<OBD_MODE1> mLoopQueueCommands = null;

    /**
     * Configured CAN commands are sent after each trouble-code read in handleDtc. A null or empty
     * list skips that step.
     */
    private List<CONFIG_DATA_COMMAND> mConfigCommands = null;

    /**
     * Callbacks are invoked on the loop's thread. isCancel is polled repeatedly, both during
     * normal passes and while waiting to reconnect.
     */
    public interface OnDrivingSendListener {
        public void onSendStart();

        public void onSend(DATA_ALL dataAll);

        public void onSendStop();

        /**
         * The code passed to onBeforeStop. FIREOFF is used when onFireOff ended the loop, CANCEL
         * when isCancel ended it, and EXCEPTION when a failure or a failed reconnect ended it.
         */
        public static final int RESULT_CODE_FIREOFF = 1;

        public static final int RESULT_CODE_EXCEPTION = 2;

        public static final int RESULT_CODE_CANCEL = 3;

        public void onBeforeStop(int resultCode);

        /**
         * The codes passed to onEvent around a reconnect. START is sent before the connection is
         * closed, and SUCCEED or FAILED follows the single connect attempt.
         */
        public static final int EVENT_RECONNECT_START = 1;

        public static final int EVENT_RECONNECT_SUCCEED = 2;

        public static final int EVENT_RECONNECT_FAILED = 3;

        public void onEvent(int eventCode);

        public void onTroubleCode(VEHICLE_ROUTE_TROUBLE vehicleRouteTrouble);

        /**
         * Returning true makes isBreak end the loop at its next check, and it also stops the
         * reconnect wait.
         */
        public boolean isCancel();
    }

    /**
     * This field may stay null. Every use below checks for null first.
     */
    private OnDrivingSendListener mOnDrivingSendListener = null;

    /**
     * Both queues are Vectors, so appends from other callers and removals by the loop are
     * synchronized call by call. The loop takes items from the head.
     */
    private final List<DATA_ALL> mDelayCommands = new Vector<DATA_ALL>();

    private final List<CONFIG_DATA_COMMAND> mDelayConfigCommands = new Vector<CONFIG_DATA_COMMAND>();

    /**
     * Set by onReset and by a successful reconnect. It is consumed at the start of the next pass,
     * before any other command is sent.
     */
    private boolean isNeedReset = false;

    /**
     * Only onFireOff sets this flag and nothing here clears it, so once set, every later isBreak
     * check ends the loop.
     */
    private boolean isFireOff = false;

    public DrivingObdSend(LocalRoute localRoute) {
        super(TAG, localRoute);
    }

    @Override
    protected void doTask() {
        _log("start");
        _D("start");
        doSendTask();
        _D("stop");
        _log("stop");
    }

    /**
     * A queued item is sent in place of a basic command at most every other pass, so the queue is
     * drained one item per two passes.
     */
    public void add2Send(DATA_ALL dataAll) {
        mDelayCommands.add(dataAll);
    }

    /**
     * Config commands queued here are drained together by readCan at the end of the next pass.
     */
    public void add2Send(CONFIG_DATA_COMMAND config) {
        mDelayConfigCommands.add(config);
    }

    /**
     * A single slot: a newer addTempCommand2Send replaces a command that has not been sent yet.
     * The field is volatile so the loop sees the latest value without locking.
     */
    private volatile DATA_AT tempCommand;

    // add 2 send but not dealing result
    public synchronized void addTempCommand2Send(DATA_AT command) {
        // Only the slot is written here. The loop sends the command on its next pass, and the
        // command's result is never passed to the listener.
        tempCommand = command;
    }

    /**
     * The slot is cleared after the send, and only if it still holds the same command. The check
     * runs under the same monitor as addTempCommand2Send, so a command set while this one was
     * being sent is kept for the next pass.
     */
    private void sendTempCommand(DATA_AT command) throws ChannelTimeOutException, ChannelIOException {
        if (command != null) {
            sendCommand(command);
            synchronized (this) {
                if (tempCommand == command) {
                    tempCommand = null;
                }
            }
        }
    }

    /**
     * The device is not re-initialised immediately. The loop runs sendResetCommand at the start of
     * its next pass.
     */
    public void onReset() {
        setNeedReset(true);
    }

    /**
     * Closes the device connection directly. No flag or listener callback is changed here.
     */
    public void onOffSet() {
        mLocalRoute.getDeviceConnect().close();
    }

    private boolean isNeedReset() {
        return isNeedReset;
    }

    private void setNeedReset(boolean isNeedReset) {
        this.isNeedReset = isNeedReset;
    }

    public void onFireOff() {
        isFireOff = true;
    }

    private boolean isFireOff() {
        return isFireOff;
    }

    /**
     * The list must be non-null and non-empty, and it can only be replaced while no session is
     * running.
     */
    public void setCommandList(List<OBD_MODE1> commands) {
        if (mState != STATE_NONE)
            throw new IllegalStateException("can not set command list while driving");
        if (commands == null)
            throw new NullPointerException("command list cannot be null");
        if (commands.isEmpty())
            throw new IllegalArgumentException("command list is empty");
        mLoopQueueCommands = new LoopQueue<OBD_MODE1>(commands);
    }

    /**
     * The list is stored as given, with no checks. null is accepted and makes handleDtc skip
     * config commands.
     */
    public void setConfigCommandList(List<CONFIG_DATA_COMMAND> commands) {
        mConfigCommands = commands;
    }

    /**
     * Processes one tire reading. It skips readings flagged as error data. For non-web devices it
     * stamps the reading with the activation command's value. filterData then sets the leak and
     * power-off flags and decides whether to save. After that the reading is mapped through
     * getExchange, the no-change log is checked, the result is reported, and the tire state is
     * stored. A low-battery stat is sent only the first time this cache sees a low battery.
     */
    private void handleATT(TIRE_AT_ACT atAct, TIRE_AT_T at, TireCache cache) {
        if (at.isErrorData())
            return;
        if (!mLocalRoute.getLocalRouteDevice().isDeviceTypeWeb()) {
            at.setDataOld(atAct.getValue());
        }
        cache.filterData(at);
        TIRE_AT_T exchangeAT_T = mLocalRoute.getLocalRouteTire().getExchange(at);
        int log = cache.checkLog();
        if (log > 0) {
            _log("胎压数据超过" + log + "分钟未变化");
            statTireDataNoChanged(log, exchangeAT_T);
        }
        if (cache.isSaveResult()) {
            onSendCommandResult(exchangeAT_T);
        }
        mLocalRoute.getLocalRouteTire().setTire(exchangeAT_T);
        if (cache.isFirstLowBattery(exchangeAT_T)) {
            statTireBattery(exchangeAT_T);
        }
    }

    /**
     * Fire-off ends the loop in any state. A listener cancel counts only while a session is
     * running, and a missing listener never cancels.
     */
    private boolean isBreak() {
        return isFireOff() || (mState == STATE_DOING && (mOnDrivingSendListener != null ? mOnDrivingSendListener.isCancel() : false));
    }

    /**
     * Handles one whole session, from onSendStart to onSendStop. All pacing timestamps are local,
     * so each run starts fresh.
     */
    private void doSendTask() {
        if (mLoopQueueCommands == null)
            throw new IllegalStateException("call setCommandList(List) first");
        // 开始发送数据
        mState = STATE_DOING;
        if (mOnDrivingSendListener != null) {
            mOnDrivingSendListener.onSendStart();
        }
        UV_COMMON_JSON_INNER commonJsonInner = mLocalRoute.getVehicleCommonSettingInner();
        // Worked out once per session, so config changes made during the session do not turn
        // accelerometer handling on or off.
        final boolean isEnableAdjustAcc = mLocalRoute.getLocalRouteDevice().isDeviceSupportAcc() && mLocalRoute.getLocalRouteConfig().isAccAdjust();
        long tempTime; // 缓存时间
        // These start at 0 and are compared with elapsedRealtime (time since boot). The first pass
        // therefore reads trouble codes once the device has been up for more than a minute.
        long effectiveDrivingTimeOfDtc = 0;
        long effectiveDrivingTimeOfBcc = 0;
        int effectiveDrivingTimeOfSend = 0, effectiveDrivingTimeOfAcc = 0;
        MODE1_01_DTC mode1_01_dtc = null;
        TIRE_AT_ACT atAct = null;
        TireCache[] tires = null;
        // 上次是否发送了追加数据
        boolean isDelay = false;
        // Records the protocol in use at the start as the last protocol, before any pass can
        // change it.
        setLastProtocol(getProtocol());
        RUN:
        while (true) {
            try {
                // The reset runs first so that every later command in this pass goes to a freshly
                // initialised device.
                if (isNeedReset()) {// 若是存在需要重置的情况，优先处理
                    _error(" resetting...");
                    sendResetCommand();
                    setNeedReset(false);
                }
                tempTime = SystemClock.elapsedRealtime();
                if (mLocalRoute.getLocalRouteDevice().isDeviceTypeH1() ||
                        mLocalRoute.getLocalRouteDevice().isDeviceTypeWeb()) {// H1和WEB处理
                    // H1 and web devices read trouble codes in two steps. A non-null mode1_01_dtc
                    // means the last check found codes and sent a scan. Its timestamp is not
                    // updated here, so the list is read 5 s after that check and the next check
                    // waits out the rest of the minute. Example: a check at 60 s finds codes, the
                    // list is read at 65 s, and the next check runs at 120 s.
                    if (mode1_01_dtc != null) {
                        // 有故障码时5秒后读取故障码列表
                        if (tempTime - effectiveDrivingTimeOfDtc >= 5 * 1000) {
                            mode1_01_dtc = readH1TroubleCode(mode1_01_dtc);
                        }
                    } else if (tempTime - effectiveDrivingTimeOfDtc >= 60 * 1000) {// 每分钟检查一次是否有故障码
                        effectiveDrivingTimeOfDtc = tempTime;
                        mode1_01_dtc = readH1TroubleCode(null);
                    }
                } else {
                    // Other devices read the status and the code lists in one go, once a minute.
                    if (tempTime - effectiveDrivingTimeOfDtc >= 60 * 1000) {// 每分钟检查一次是否有故障码
                        effectiveDrivingTimeOfDtc = tempTime;
                        readObdTroubleCode(commonJsonInner.isRead03(), commonJsonInner.isNoReadFault());
                    }
                }
                if (mLocalRoute.getLocalRouteDevice().isDeviceSupportAtt()) {
                    // The activation command is created once per session. Because its time starts
                    // at 0, it is first sent once more than the interval has passed since the
                    // route's boot start time.
                    if (atAct == null) {
                        atAct = new TIRE_AT_ACT();
                        atAct.setTime(0);
                    }
                    // 获取当前运行时长并记录到
                    int _ATACT_effectiveDrivingTime = (int) (tempTime - mLocalRoute.getBootStartTime());
                    // 五秒钟发送一次
                    if (_ATACT_effectiveDrivingTime - atAct.getTime() > TireCache.ATACT_SEND_READ_TIME_INTERVAL) {
                        atAct.setTime(_ATACT_effectiveDrivingTime);
                        sendCommand(atAct);
                    }
                    // 胎压发送
                    if (tires == null) {
                        // One cache per tire, created once per session. Each takes the leak
                        // threshold from the tire settings at that moment.
                        tires = new TireCache[4];
                        for (int i = 0; i < tires.length; i++)
                            tires[i] = new TireCache(mLocalRoute.getLocalRouteTire().getTireSetting().getDescPressurePsi());
                    }
                    // 控制发送间隔
                    boolean isLeak = false;
                    for (TireCache tire : tires) {
                        if (tire.isError()) {
                            isLeak = true;
                            break;
                        }
                    }
                    if (tempTime - effectiveDrivingTimeOfBcc >= (isLeak ? TireCache.ATT_SEND_READ_TIME_INTERVAL_1000 : TireCache.ATT_SEND_READ_TIME_INTERVAL_5000)) {
                        // 记录发送胎压的有效行驶时长
                        effectiveDrivingTimeOfBcc = tempTime;
                        // Each tire is read in index order. Its time is stamped after the response
                        // arrives, and the reading is filtered straight away.
                        for (int i = 0; i < 4; i++) {
                            TIRE_AT_T at = TIRE_AT_T.newInstance(i);
                            sendCommand(at);
                            at.setTime((int) (SystemClock.elapsedRealtime() - mLocalRoute.getBootStartTime()));
                            handleATT(atAct, at, tires[i]);
                        }
                    }
                }
                // 加计的处理
                if (isEnableAdjustAcc) {
                    final ACC_AT_ACC aTccMode = new ACC_AT_ACC();
                    sendCommand(aTccMode);
                    int _ACC_effective_driving_time = (int) (SystemClock.elapsedRealtime() - mLocalRoute.getBootStartTime());
                    // A result is reported only when the time has moved on since the last
                    // accelerometer report. Two reads within the same millisecond therefore
                    // produce one report.
                    if (_ACC_effective_driving_time - effectiveDrivingTimeOfAcc > 0) {
                        aTccMode.setTime(_ACC_effective_driving_time);
                        effectiveDrivingTimeOfAcc = _ACC_effective_driving_time;
                        onSendCommandResult(aTccMode);
                    }
                }
                // 是否有追加的数据发送
                final DATA_ALL dataAll;
                // 要完成发送的基础数据
                if (!isDelay && !mDelayCommands.isEmpty()) {// 优先发送追加数据
                    isDelay = true;
                    dataAll = mDelayCommands.remove(0);
                } else {// 发送基础数据
                    isDelay = false;
                    dataAll = OBD_MODE1.copyCommand(mLoopQueueCommands.next());
                }
                sendCommand(dataAll);
                // The gap since the last reported basic send decides both whether to report and
                // how long to sleep. A gap of 0 reports nothing and skips the sleep.
                int _effective_driving_time = (int) (SystemClock.elapsedRealtime() - mLocalRoute.getBootStartTime());
                int temp_effective_driving_time = _effective_driving_time - effectiveDrivingTimeOfSend;
                if (temp_effective_driving_time > 0) {
                    dataAll.setTime(_effective_driving_time);
                    effectiveDrivingTimeOfSend = _effective_driving_time;
                    onSendCommandResult(dataAll);
                }
                // If the basic list contains the DTC status command, a light switching on between
                // per-minute reads is picked up here. The listener is told only on the first
                // switch for the current trouble record.
                if (dataAll instanceof MODE1_01_DTC) {// 判断消亮
                    final MODE1_01_DTC dtc;
                    dtc = (MODE1_01_DTC) dataAll;
                    VEHICLE_ROUTE_TROUBLE vehicleRouteTrouble = mLocalRoute.getLocalRouteTrouble().getRouteTrouble();
                    if (vehicleRouteTrouble != null && vehicleRouteTrouble.isError()) {
                        if (!vehicleRouteTrouble.isLightOn() && dtc.isLightOn()) {
                            vehicleRouteTrouble.markLightOn();
                            if (mOnDrivingSendListener != null) {
                                mOnDrivingSendListener.onTroubleCode(vehicleRouteTrouble);
                            }
                        }
                    }
                }
                // 特殊的一次性发送数据
                sendTempCommand(tempCommand);
                // 通道CAN协议发送
                readCan();
                // On the way out: battery state is logged for each tire that has a valid last
                // reading, power-off is sent, and the route is marked stopped. On fire-off the
                // listener is told before beforeOut, which may keep polling for 5 s. On cancel,
                // beforeOut runs first.
                if (isBreak()) {
                    // 结束前记录各轮胎的电量状态
                    if (mLocalRoute.getLocalRouteDevice().isDeviceSupportAtt() && tires != null) {
                        for (TireCache tire : tires) {
                            final TIRE_AT_T last = tire.getLastData();
                            if (last != null && !last.isErrorData()) {
                                statTireBattery(last);
                            }
                        }
                    }
                    // 可中断，直接断开
                    if (mLocalRoute.getLocalRouteDevice().isDeviceSupportPower())
                        sendCommand(new DEVICE_AT_LOFF());
                    mLocalRoute.onDrivingStop();
                    if (isFireOff()) {
                        if (mOnDrivingSendListener != null) {
                            mOnDrivingSendListener.onBeforeStop(OnDrivingSendListener.RESULT_CODE_FIREOFF);
                        }
                        beforeOut(true);
                    } else {
                        beforeOut(false);
                        if (mOnDrivingSendListener != null) {
                            mOnDrivingSendListener.onBeforeStop(OnDrivingSendListener.RESULT_CODE_CANCEL);
                        }
                    }
                    break RUN;
                } else {
                    // sleep if need
                    if (temp_effective_driving_time > 0 && temp_effective_driving_time < SLEEP_TIME) {
                        try {
                            Thread.sleep(SLEEP_TIME - temp_effective_driving_time);
                        } catch (InterruptedException e) {
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure in a pass, including one thrown during the stop sequence above, ends
                // up here.
                _error(" Exception " + e);
                // If a stop was already requested, the loop ends without reconnecting. The stop
                // callbacks run only if the route was not already marked stopped, so they are not
                // sent twice.
                if (isBreak()) {
                    if (!mLocalRoute.isDrivingStop()) {
                        mLocalRoute.onDrivingStop();
                        if (mOnDrivingSendListener != null) {
                            mOnDrivingSendListener.onBeforeStop(OnDrivingSendListener.RESULT_CODE_EXCEPTION);
                        }
                    }
                    break RUN;
                } else {
                    if (mOnDrivingSendListener != null) {
                        mOnDrivingSendListener.onEvent(OnDrivingSendListener.EVENT_RECONNECT_START);
                    }
                    // 强制断开连接
                    mLocalRoute.getDeviceConnect().close();
                    // 重连前等待
                    for (int i = 0; i < 16; i++) {
                        if (mState == STATE_DOING && (mOnDrivingSendListener == null || !mOnDrivingSendListener.isCancel())) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e1) {
                            }
                        }
                    }
                    // 在重连开始之前判断是否有用户取消事件
                    if (mState == STATE_DOING && (mOnDrivingSendListener == null || !mOnDrivingSendListener.isCancel())) {
                        _error(" reconnect start");
                        // Auto-connect is turned off for this manual attempt and restored
                        // afterwards, whether the attempt succeeds or fails.
                        boolean isAutoConnect = mLocalRoute.getDeviceConnect().isAutoConnect();
                        // disable auto connect
                        mLocalRoute.getDeviceConnect().setAutoConnect(false);
                        // Only one connect attempt is made. A null return counts as success, and
                        // anything else ends the session with FAILED and EXCEPTION.
                        if (mLocalRoute.getDeviceConnect().connect() == null) {// 连接成功
                            // reset auto connect
                            mLocalRoute.getDeviceConnect().setAutoConnect(isAutoConnect);
                            _error(" reconnect succeed");
                            // success stat
                            statReconnect(true);
                            // Sets the reset flag so that the next pass re-initialises the device
                            // before sending data.
                            onReset();
                            // 告知用户重连成功
                            if (mOnDrivingSendListener != null) {
                                mOnDrivingSendListener.onEvent(OnDrivingSendListener.EVENT_RECONNECT_SUCCEED);
                            }
                            continue RUN;
                        } else {
                            // reset auto connect
                            mLocalRoute.getDeviceConnect().setAutoConnect(isAutoConnect);
                            // failed stat
                            statReconnect(false);
                            _error(" reconnect failed");
                            mLocalRoute.onDrivingStop();
                            if (mOnDrivingSendListener != null) {
                                mOnDrivingSendListener.onEvent(OnDrivingSendListener.EVENT_RECONNECT_FAILED);
                                mOnDrivingSendListener.onBeforeStop(OnDrivingSendListener.RESULT_CODE_EXCEPTION);
                            }
                            break RUN;
                        }
                    } else {
                        _error(" reconnect cancel");
                        mLocalRoute.onDrivingStop();
                        if (mOnDrivingSendListener != null) {
                            mOnDrivingSendListener.onEvent(OnDrivingSendListener.EVENT_RECONNECT_FAILED);
                            mOnDrivingSendListener.onBeforeStop(OnDrivingSendListener.RESULT_CODE_EXCEPTION);
                        }
                        break RUN;
                    }
                }
            }
        }
        // Clearing the state here lets setCommandList be called again. onSendStop is the last
        // callback of a session.
        mState = STATE_NONE;
        if (mOnDrivingSendListener != null) {
            mOnDrivingSendListener.onSendStop();
        }
    }

    // 发送初始化数据
    private void sendResetCommand() throws ChannelTimeOutException, ChannelIOException {
        // H1 and web devices get no initialisation commands.
        if (mLocalRoute.getLocalRouteDevice().isDeviceTypeH1() ||
                mLocalRoute.getLocalRouteDevice().isDeviceTypeWeb())
            return;
        if (mLocalRoute.getLocalRouteDevice().isDeviceTypeSync())
            sendCommand(G5_AT_AUTORUN.getCommand(false));
        if (mLocalRoute.getLocalRouteDevice().isDeviceSupportPower())
            sendCommand(new DEVICE_AT_LON());
        // 是否特殊连接初始化
        final VehiclePrivateParams vehiclePrivateParams = mLocalRoute.getDeviceConnect().getVehicleParams().getVehiclePrivateParams();
        // A timeout mode of 32 in the vehicle's private params selects the other ELM327 init list.
        final List<DATA_AT_ELM327> atElm327CommandList = DATA_AT_ELM327.getInitCommandList((vehiclePrivateParams != null && vehiclePrivateParams.getTimeOutMode() == 32 ? true : false));
        for (DATA_AT_ELM327 elm327 : atElm327CommandList) {
            sendCommand(elm327);
            // After a reset command, the identification command is sent. If sendCommand left its
            // data unset, the result is read straight from the channel. Then the same reset
            // command is sent a second time.
            if (elm327.isReset()) {// 重置数据
                final ELM327_AT_I i = new ELM327_AT_I();
                sendCommand(i);
                if (!i.isDataSet()) {
                    i.setResultString(mLocalRoute.getDeviceConnect().getChannel().readResult(i));
                }
                sendCommand(elm327);
            }
        }
        // Selects the stored protocol if a select command exists for it, and records it as the
        // last protocol. When the protocol is 0, MODE1_00_INIT is also sent.
        final int protocol = getProtocol();
        final ELM327_AT_SP atSp = ELM327_AT_SP.getProtocol(protocol);
        if (atSp != null) {
            sendCommand(atSp);
        }
        setLastProtocol(protocol);
        if (protocol == 0) {
            sendCommand(new MODE1_00_INIT());
        }
    }

    /**
     * A null argument runs the first step: read the status, report it, and if codes are present
     * send the scan and return the status so the caller reads the list later. A non-null argument
     * runs the second step. That step always returns null, so the caller goes back to its
     * per-minute check.
     */
    private MODE1_01_DTC readH1TroubleCode(MODE1_01_DTC mode1_01_dtc) throws ChannelTimeOutException, ChannelIOException {
        if (mode1_01_dtc == null) {
            mode1_01_dtc = new MODE1_01_DTC();
            sendCommand(mode1_01_dtc);
            mode1_01_dtc.setTime((int) (SystemClock.elapsedRealtime() - mLocalRoute.getBootStartTime()));
            _log(mode1_01_dtc.getMessage());
            onSendCommandResult(mode1_01_dtc);
            if (mode1_01_dtc.hasTroubleCode()) {
                sendCommand(new H1_AT_SCAN());
                return mode1_01_dtc;
            } else {
                return null;
            }
        } else {
            List<String> troubleCodeList = null;
            // The list command depends on the device type. If the device is neither H1 nor web,
            // handleDtc is not called.
            if (mLocalRoute.getLocalRouteDevice().isDeviceTypeH1()) {
                H1_AT_RDTC mode03 = new H1_AT_RDTC();
                sendCommand(mode03);
                troubleCodeList = mode03.getTroubleCodes();
                handleDtc(mode1_01_dtc, troubleCodeList);
            } else if (mLocalRoute.getLocalRouteDevice().isDeviceTypeWeb()) {
                WEB_AT_RDTC mode03 = new WEB_AT_RDTC();
                sendCommand(mode03);
                troubleCodeList = mode03.getTroubleCodes();
                handleDtc(mode1_01_dtc, troubleCodeList);
            }
        }
        return null;
    }

    /**
     * The mode 3 list is used only when the status reports codes or is03 is set, and only if the
     * device supports it. The mode 7 list is used whenever it is supported. Codes are merged in
     * order, and a code already in the list is not added again.
     */
    private void readObdTroubleCode(boolean is03, boolean noFault) throws ChannelTimeOutException, ChannelIOException {
        MODE1_01_DTC mode1_01_dtc = new MODE1_01_DTC();
        sendCommand(mode1_01_dtc);
        mode1_01_dtc.setTime((int) (SystemClock.elapsedRealtime() - mLocalRoute.getBootStartTime()));
        _log(mode1_01_dtc.getMessage());
        onSendCommandResult(mode1_01_dtc);
        List<String> troubleCodeList = new ArrayList<String>();
        // With noFault set, neither list is requested and an empty list reaches handleDtc, which
        // clears the OBD list.
        if (!noFault) {
            List<String> troubleCodesList;
            MODE3_MODE mode03 = new MODE3_MODE();
            sendCommand(mode03);
            _log(mode03.getMessage());
            if ((mode1_01_dtc.hasTroubleCode() || is03) && mode03.isSupport()) {
                troubleCodesList = mode03.getTroubleCodes();
                if (troubleCodesList != null) {
                    for (String troubleCode : troubleCodesList) {
                        if (!troubleCodeList.contains(troubleCode)) {
                            troubleCodeList.add(troubleCode);
                        }
                    }
                }
            }
            MODE7_MODE mode7 = new MODE7_MODE();
            sendCommand(mode7);
            _log(mode7.getMessage());
            if (mode7.isSupport()) {
                troubleCodesList = mode7.getTroubleCodes();
                if (troubleCodesList != null) {
                    for (String troubleCode : troubleCodesList) {
                        if (!troubleCodeList.contains(troubleCode)) {
                            troubleCodeList.add(troubleCode);
                        }
                    }
                }
            }
        }
        handleDtc(mode1_01_dtc, troubleCodeList);
    }

    /**
     * 处理故障码信息、故障码不一致、故障消亮标识
     *
     * @param mode1_01_dtc
     * @param troubleCodeList
     * @throws ChannelTimeOutException
     * @throws ChannelIOException
     */
    private void handleDtc(MODE1_01_DTC mode1_01_dtc, List<String> troubleCodeList) throws ChannelTimeOutException, ChannelIOException {
        // 判断两次获取的故障码是否一致，不一致则计入数据库
        List<String> tempTroubleCodeList = mLocalRoute.getLocalRouteTrouble().getAllList();
        // The snapshot above is taken before the OBD list is replaced and before the config
        // commands can replace the CAN list. The comparison below therefore covers changes from
        // both sources.
        mLocalRoute.getLocalRouteTrouble().setListOfOBD(troubleCodeList);
        // If the config sends changed the channel setup, the protocol is rolled back. A cancel
        // during the sends is caught and printed, and the codes read so far are kept.
        if (mConfigCommands != null && !mConfigCommands.isEmpty()) {
            try {
                if (sendConfigDtcCommands(mConfigCommands))
                    rollbackProtocolIfNeed();
            } catch (CanceledChannelException e) {
                e.printStackTrace();
            }
        }
        List<String> troubleCodeList2 = mLocalRoute.getLocalRouteTrouble().getAllList();
        // Two null lists count as unchanged, and one null list as changed. Lists of equal size are
        // compared by membership only.
        boolean codesChanged = true;
        // Example: [P0300, P0101] against [P0101, P0300] counts as unchanged. [A, A] against [A,
        // B] also counts as unchanged, because only membership of the old entries is checked.
        if (tempTroubleCodeList == null) {
            codesChanged = troubleCodeList2 != null;
        } else if (troubleCodeList2 != null) {
            if (tempTroubleCodeList.size() != troubleCodeList2.size()) {
                codesChanged = true;
            } else {
                codesChanged = false;
                for (String troubleCode : tempTroubleCodeList) {
                    if (!troubleCodeList2.contains(troubleCode)) {
                        codesChanged = true;
                        break;
                    }
                }
            }
        } else {
            codesChanged = true;
        }
        if (codesChanged) {// 故障码不一致，更新
            // When the codes changed, a new trouble record is built and stored. A check report is
            // saved and the listener notified only when that record is an error.
            VEHICLE_ROUTE_TROUBLE vehicleRouteTrouble = mLocalRoute.getLocalRouteTrouble().handleTroubleCode();
            if (mode1_01_dtc.isLightOn())
                vehicleRouteTrouble.markLightOn();
            mLocalRoute.getLocalRouteTrouble().setRouteTrouble(vehicleRouteTrouble);
            if (vehicleRouteTrouble.isError())
                mLocalRoute.getLocalRouteTrouble().saveVehicleCheckReport();
            if (vehicleRouteTrouble.isError() && mOnDrivingSendListener != null) {
                mOnDrivingSendListener.onTroubleCode(vehicleRouteTrouble);
            }
        } else {// 故障码一致，但需要判断是否计入故障消亮
            // When the codes are unchanged, the only thing reported is the light switching on for
            // an existing error record. That keeps repeat reads from sending the same trouble
            // codes again.
            VEHICLE_ROUTE_TROUBLE vehicleRouteTrouble = mLocalRoute.getLocalRouteTrouble().getRouteTrouble();
            if (vehicleRouteTrouble != null && vehicleRouteTrouble.isError()) {
                if (!vehicleRouteTrouble.isLightOn() && mode1_01_dtc.isLightOn()) {
                    vehicleRouteTrouble.markLightOn();
                    if (mOnDrivingSendListener != null) {
                        mOnDrivingSendListener.onTroubleCode(vehicleRouteTrouble);
                    }
                }
            }
        }
    }

    /**
     * Drains the whole config queue at once and rolls back the protocol if any command was sent or
     * failed addressing. On cancel, the command being sent has already been removed from the
     * queue, and the rest stay for a later pass.
     */
    private void readCan() throws ChannelTimeOutException, ChannelIOException {
        // read config delay command
        if (!mDelayConfigCommands.isEmpty()) {
            try {
                if (sendConfigDelayCommands(mDelayConfigCommands)) {// 存在需要回滚的数据
                    rollbackProtocolIfNeed();
                }
            } catch (CanceledChannelException e) {
                // ignore
            }
        }
    }

    // 发送OBD诊断读取故障码
    @SuppressWarnings("all")
    private boolean sendConfigDtcCommands(List<CONFIG_DATA_COMMAND> command) throws ChannelTimeOutException, ChannelIOException, CanceledChannelException {
        // result becomes true once any command in a group is fully sent or its addressing fails,
        // which is the caller's signal to roll back the protocol.
        boolean result = false;
        toMode01();
        for (CONFIG_DATA_COMMAND temp : command) {
            // Only commands marked as driving commands are used, and in each group only the
            // trouble-code commands.
            if (!temp.isDrivingCommand()) {
                continue;
            }
            try {
                boolean handlerIgnoreTroubleCode = false;
                if (temp.isTroubleCode() && sendConfigCommand(temp, false)) {
                    handlerIgnoreTroubleCode = true;
                    result = true;
                }
                if (temp.getOtherSameSystemCommands() != null) {
                    for (CONFIG_DATA_COMMAND _temp : temp.getOtherSameSystemCommands()) {
                        if (!_temp.isTroubleCode()) {// 不是故障码
                            continue;
                        }
                        // Once a command in this group has been sent with its addressing, the
                        // later siblings send only their data command, after their VDC wait. Until
                        // then, each sibling tries a full send.
                        if (handlerIgnoreTroubleCode) {
                            DATA_BUS_CAN dataCommand = _temp.getDataCommand();
                            if (dataCommand == null) {
                                continue;
                            }
                            if (_temp.getVDC_WAIT_MS() > 0) {
                                try {
                                    Thread.sleep(_temp.getVDC_WAIT_MS());
                                } catch (InterruptedException e) {
                                }
                            }
                            sendAndHandleConfigCommand(_temp, dataCommand);
                        } else {
                            if (sendConfigCommand(_temp, false)) {
                                handlerIgnoreTroubleCode = true;
                                result = true;
                            }
                        }
                    }
                }
            } catch (DataATException e) {
                result = true;
            }
        }
        return result;
    }

    @SuppressWarnings("all")
    private boolean sendConfigDelayCommands(List<CONFIG_DATA_COMMAND> commands) throws ChannelTimeOutException, ChannelIOException, CanceledChannelException {
        boolean result = false;
        // lastMode starts at 0, so toMode01 runs before the first command unless its mode is 0.
        // Modes 1, 1, 2 call it twice.
        int lastMode = 0;
        while (!commands.isEmpty()) {
            CONFIG_DATA_COMMAND command = commands.remove(0);
            final int systemMode = command.getSystemLevelMode();
            if (lastMode != systemMode) {
                toMode01();
                lastMode = systemMode;
            }
            try {
                if (sendConfigCommand(command, false)) {
                    result = true;
                }
            } catch (DataATException e) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Returns false without sending anything if the protocol command, the addressing list or the
     * data command is missing. An unsupported protocol reply also returns false. An unsupported
     * addressing reply throws DataATException, and callers count that as a change.
     */
    private boolean sendConfigCommand(CONFIG_DATA_COMMAND command, boolean other) throws ChannelTimeOutException, ChannelIOException, DataATException, CanceledChannelException {
        final ELM327_AT_SP atSp = command.getProtocolCommand();
        if (atSp == null) {
            return false;
        }
        final List<DATA_AT_CONFIG> atConfigList = command.getAddressingCommandList();
        if (atConfigList == null) {
            return false;
        }
        DATA_BUS_CAN dataCommand = command.getDataCommand();
        if (dataCommand == null) {
            return false;
        }
        // 在发送AT指令前判断协议
        if (sendProtocolIfNeed(atSp)) {
            if (!atSp.isSupport()) {
                _log("******************************固件有问题？？？数据错位？？请修复。" + atSp.getMessage());
                return false;
            }
        }
        // 发送寻址指令
        for (DATA_AT_CONFIG at : atConfigList) {
            // A cancel is checked before each addressing command, so a long addressing sequence
            // stops between commands.
            if (isBreak()) {
                throw new CanceledChannelException("send cancel");
            }
            _log("开始发送寻址指令");
            sendCommand(at);
            _log(at.getFormatMessage());
            if (!at.isSupport()) {
                _log("******************************固件有问题？？？数据错位？？请修复。" + at.getMessage());
                throw new DataATException(at);
            }
        }
        // 发送数据指令
        sendAndHandleConfigCommand(command, dataCommand);
        // 处理附加行驶命令
        if (other && command.getOtherSameSystemCommands() != null) {
            DATA_BUS_CAN _dataCommand;
            for (CONFIG_DATA_COMMAND _command : command.getOtherSameSystemCommands()) {
                _dataCommand = _command.getDataCommand();
                if (_dataCommand == null) {
                    continue;
                }
                if (_command.getVDC_WAIT_MS() > 0) {
                    try {
                        Thread.sleep(_command.getVDC_WAIT_MS());
                    } catch (InterruptedException e) {
                    }
                }
                sendAndHandleConfigCommand(_command, _dataCommand);
            }
        }
        return true;
    }

    private void sendAndHandleConfigCommand(CONFIG_DATA_COMMAND command, DATA_BUS_CAN dataCommand) throws CanceledChannelException, ChannelTimeOutException, ChannelIOException {
        // A cancel is checked before the data is sent. A command that is already sent is reported,
        // cached and processed in full.
        if (isBreak()) {
            throw new CanceledChannelException("send cancel");
        }
        _log("开始发送数据指令");
        sendCommand(dataCommand);
        _log(dataCommand.toString());
        int _effective_driving_time = (int) (SystemClock.elapsedRealtime() - mLocalRoute.getBootStartTime());
        dataCommand.setTime(_effective_driving_time);
        onSendCommandResult(dataCommand);
        // 存数据
        mLocalRoute.getLocalRouteCan().cacheResult(dataCommand);
        // For a DTC reply that is not a history read, the route's CAN trouble list is replaced
        // with the codes now cached.
        if (dataCommand instanceof DATA_BUS_CAN_DTC) {
            DATA_BUS_CAN_DTC can_dtc = (DATA_BUS_CAN_DTC) dataCommand;
            if (!can_dtc.isHistory()) {
                mLocalRoute.getLocalRouteTrouble().setListOfCAN(mLocalRoute.getLocalRouteCan().getTroubleCodes());
            }
        }
        if (dataCommand.isSupport()) {
            // The data codes are compared as strings. "009" and "010" both update the FLI params
            // and send them out. They also write value -303 only when OBD lacks its own FLI
            // support.
            if ("009".equals(dataCommand.getDataCode())) {
                VehicleFLI_OBD_CAN vehicleFLI = mLocalRoute.getLocalRouteObd().getVehicleFLIParam();
                vehicleFLI = vehicleFLI.setCANPercent(dataCommand.getValue());
                if (!mLocalRoute.getLocalRouteObd().isOBDSupportFLI()) {
                    mLocalRoute.getLocalRouteObd().setValue(-303, dataCommand.getValue());
                }
                ServiceHandler.sendFLI(mLocalRoute.getContext(), vehicleFLI);
            } else if ("010".equals(dataCommand.getDataCode())) {
                VehicleFLI_OBD_CAN vehicleFLI = mLocalRoute.getLocalRouteObd().getVehicleFLIParam();
                vehicleFLI = vehicleFLI.setCANVolume(dataCommand.getValue());
                if (!mLocalRoute.getLocalRouteObd().isOBDSupportFLI() && mLocalRoute.getVehicle().getUV_OIL_VOLUME() > 0) {
                    // The volume reading is turned into a percentage of the vehicle's oil volume:
                    // 30 out of 60 gives 50.
                    float oilValue = (dataCommand.getValue() / mLocalRoute.getVehicle().getUV_OIL_VOLUME()) * 100;
                    mLocalRoute.getLocalRouteObd().setValue(-303, oilValue);
                }
                ServiceHandler.sendFLI(mLocalRoute.getContext(), vehicleFLI);
            } else if ("005".equals(dataCommand.getDataCode())) {
                // The reading is reported as a MODE1_05_ECT adjusted from the CAN value, but only
                // when the OBD side reports support for command -261.
                if (mLocalRoute.getLocalRouteObd().isCommandSupport(-261)) {
                    MODE1_05_ECT mode1_05_ect = new MODE1_05_ECT();
                    mode1_05_ect.adjustValue(dataCommand.getValue());
                    mode1_05_ect.setTime((int) (SystemClock.elapsedRealtime() - mLocalRoute.getBootStartTime()));
                    onSendCommandResult(mode1_05_ect);
                }
            }
        } else {
            _log("不支持指令" + dataCommand.toString());
        }
    }

    // 结束前的处理
    private void beforeOut(boolean isFireOff) throws ChannelTimeOutException, ChannelIOException {
        // On fire-off, ELM327-type devices, meaning neither H1 nor web, are polled with the
        // voltage command for 5 s, and each reply is reported. A send that blocks can stretch this
        // beyond 5 s, because the time is checked only between sends.
        if (isFireOff) {
            boolean isAutoRv = !mLocalRoute.getLocalRouteDevice().isDeviceTypeH1() &&
                    !mLocalRoute.getLocalRouteDevice().isDeviceTypeWeb();
            if (isAutoRv) {// Only for Elm327
                long time = SystemClock.elapsedRealtime();
                while (SystemClock.elapsedRealtime() - time < 5000L) {// Just 5s
                    ELM327_AT_RV rv = new ELM327_AT_RV();
                    rv.setOff(true);
                    sendCommand(rv);
                    rv.setTime((int) (SystemClock.elapsedRealtime() - mLocalRoute.getBootStartTime()));
                    // send result
                    onSendCommandResult(rv);
                }
            }
        }
        // Autorun is switched back on for sync devices unless the connect agent is auto-connecting
        // right now.
        if (mLocalRoute.getLocalRouteDevice().isDeviceTypeSync() && !ConnectAgent.getInstance(mLocalRoute.getContext()).isNowAutoConnect())
            sendCommand(G5_AT_AUTORUN.getCommand(true));
    }

    /**
     * Can be replaced or set to null at any time. Every callback site checks for null.
     */
    public void setOnDrivingSendListener(OnDrivingSendListener l) {
        this.mOnDrivingSendListener = l;
    }

    private void onSendCommandResult(DATA_ALL dataAll) {
        if (mOnDrivingSendListener != null) {
            mOnDrivingSendListener.onSend(dataAll);
        }
    }

    /**
     * Each stat starts its own AppErrorLogAddTask, and nothing waits for it to finish.
     */
    private void statReconnect(boolean isSucceed) {
        new AppErrorLogAddTask(mLocalRoute.getContext(), mLocalRoute.getVehicle(),
                4001,
                isSucceed ? "蓝牙重连成功：1" : "蓝牙重连失败：2").start();
    }

    /**
     * no_change_time is in minutes and comes from checkLog, so it is 10 or 20.
     */
    private void statTireDataNoChanged(int no_change_time, TIRE_AT_T tire_t) {
        new AppErrorLogAddTask(mLocalRoute.getContext(), mLocalRoute.getVehicle(),
                6004,
                "TPMS ID: " + tire_t.getIndex() +
                        "," + "LEN:" + no_change_time + "min,INFO:data expired").start();
    }

    private void statTireBattery(TIRE_AT_T p_tire) {
        new AppErrorLogAddTask(mLocalRoute.getContext(), mLocalRoute.getVehicle(),
                6005,
                "TPMS ID: " + p_tire.getIndex() + ",INFO:" +
                        (p_tire.isBatteryLow() ? "low battery" : "normal battery")).start();
    }

    // 最多不超过4
    private static class TireCache {
        /**
         * The INSERT limits decide how often a reading is saved. The READ intervals decide how
         * often the loop polls the tires.
         */
        private static final int ATT_INSERT_TIME_LIMIT_5000 = 5000;

        private static final int ATT_INSERT_TIME_LIMIT_1000 = 1000;

        static final int ATT_SEND_READ_TIME_INTERVAL_5000 = 5000;

        static final int ATT_SEND_READ_TIME_INTERVAL_1000 = 1000;

        private static final int ATT_DESC_TIME_INTERVAL = 120 * 1000;

        /**
         * These thresholds are compared with the reading's own time stamp, which counts from the
         * route's boot start time.
         */
        private static final int ATT_DATA_NO_CHANGE_TIME_10 = 10 * 60 * 1000;

        private static final int ATT_DATA_NO_CHANGE_TIME_20 = 20 * 60 * 1000;

        static final int ATACT_SEND_READ_TIME_INTERVAL = 5000;

        private List<TIRE_AT_T> mAT_Ts;// 保存时间最多2分钟

        private int mPreSaveTime = 0;

        private float leakPressureLimit;

        private boolean saveResult = false;

        private boolean isError = false;

        private boolean isDataChanged = false;

        /**
         * 0 means nothing is pending. -1 means the 10-minute log is due and 1 means it was logged.
         * -2 means the 20-minute log is due and 2 means it was logged.
         */
        private int logDataNoChanged = 0;

        private boolean isLowBattery = false;

        TireCache(float leakPressureLimit) {
            this.leakPressureLimit = leakPressureLimit;
            mAT_Ts = new ArrayList<TIRE_AT_T>();
        }

        boolean isSaveResult() {
            return saveResult;
        }

        boolean isError() {
            return isError;
        }

        /**
         * Each call adds one reading and removes at most the oldest. Once the window spans two
         * minutes, its size stays level.
         */
        void filterData(TIRE_AT_T p_data) {
            mAT_Ts.add(p_data);
            TIRE_AT_T max_t = mAT_Ts.get(0), temp_at_t = max_t;
            // 清除两分钟以前的数据
            if (p_data.getTime() - max_t.getTime() > ATT_DESC_TIME_INTERVAL) {
                mAT_Ts.remove(0);
            }
            // 查询最高压
            for (TIRE_AT_T temp : mAT_Ts) {
                if (temp.getPressure() > max_t.getPressure()) {
                    max_t = temp;
                }
            }
            // 最高压-当前胎压>leakPressureLimit 为漏气
            p_data.setPressureLeak(max_t.getPressure() - p_data.getPressure() > leakPressureLimit);
            p_data.setPowerOff(false);
            // 判断胎压是否拔下
            if (!isDataChanged) {
                if (p_data.getPressure() == temp_at_t.getPressure() &&
                        p_data.getTemperature() == temp_at_t.getTemperature()) {
                    if (p_data.getTime() >= ATT_DATA_NO_CHANGE_TIME_10) {
                        if (logDataNoChanged == 0) {
                            logDataNoChanged = -1;
                        }
                        if (p_data.getTime() >= ATT_DATA_NO_CHANGE_TIME_20) {
                            p_data.setPowerOff(true);
                            if (logDataNoChanged == 1) {
                                logDataNoChanged = -2;
                            }
                        }
                    }
                } else {
                    isDataChanged = true;
                }
            }
            isError = p_data.isPressureLeak();
            // 漏气时1秒保存一次，否则5秒保存一次
            if (mPreSaveTime == 0 ? true : p_data.getTime() - mPreSaveTime >=
                    (p_data.isPressureLeak() ? ATT_INSERT_TIME_LIMIT_1000 : ATT_INSERT_TIME_LIMIT_5000)) {
                mPreSaveTime = p_data.getTime();
                saveResult = true;
            } else {
                saveResult = false;
            }
        }

        /**
         * Turns a pending negative state into the matching logged state and returns the minutes to
         * log. -1 becomes 1 and returns 10, and -2 becomes 2 and returns 20. Each log is returned
         * only once.
         */
        private int checkLog() {
            if (logDataNoChanged < 0) {
                logDataNoChanged = -logDataNoChanged;
                return logDataNoChanged == 1 ? 10 : 20;
            }
            return 0;
        }

        /**
         * Latches after the first low-battery reading, so the stat is sent at most once per tire
         * per session.
         */
        private boolean isFirstLowBattery(TIRE_AT_T param) {
            if (param.isBatteryLow() && !isLowBattery) {
                isLowBattery = true;
                return true;
            }
            return false;
        }

        /**
         * Returns the newest reading in the window, or null before any reading has been added.
         */
        private TIRE_AT_T getLastData() {
            if (mAT_Ts == null || mAT_Ts.isEmpty()) {
                return null;
            }
            return mAT_Ts.get(mAT_Ts.size() - 1);
        }
    }
}
