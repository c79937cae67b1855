/*
 * Runs a polling loop that decides which OBD and CAN configuration commands go to the listener,
 * and when. doDistributeTask first pulls four command types out of the OBD list so each can run on
 * its own timer. The rest go into a LoopQueue and are sent one every two seconds. Config commands
 * are checked against per-command periods kept in timeMapOfCan. The loop wakes about once a second
 * until stop() sets the canceling state; setObdCommands must be called before the task runs, while
 * setConfigCommands and the listener are optional.
 */
package com.prirevan.gooddriver.module.driving.obd;

import android.os.SystemClock;

import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.obd.can.CONFIG_DATA_COMMAND;
import com.prirevan.gooddriver.obd.command.DATA_ALL;
import com.prirevan.gooddriver.obd.command.DATA_AT;
import com.prirevan.gooddriver.obd.command.ELM327_AT_RV;
import com.prirevan.gooddriver.obd.command.MODE1_05_ECT;
import com.prirevan.gooddriver.obd.command.OBD_MODE1;
import com.prirevan.gooddriver.tool.LogHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DrivingObdDistribute extends AbsDrivingObd {

    private static final String TAG = "DrivingDistribute";

    private static final int STATE_NONE = 0;
    private static final int STATE_DOING = 1;
    private static final int STATE_CANCELING = 2;

    /**
     * Held by reference, so doDistributeTask removes the four separately timed types from this
     * same list.
     */
    private List<OBD_MODE1> mObdCommands = null;

    private List<CONFIG_DATA_COMMAND> mConfigCommands = null;

    /**
     * Last send time, from SystemClock.elapsedRealtime, for each config command; it is null
     * whenever mConfigCommands is null, and then every config command's turn check returns false.
     */
    private Map<CONFIG_DATA_COMMAND, Long> timeMapOfCan;

    private static void _log(String string) {
        LogHelper.write(TAG + " " + string);
    }

    private static void _D(String string) {
        LogHelper.d(TAG, string);
    }

    private OnDrivingDistributeListener mOnDrivingDistributeListener = null;

    /**
     * Written by stop() on another thread and read by the loop on each pass, hence volatile; only
     * STATE_DOING keeps the loop running.
     */
    private volatile int mState = STATE_NONE;

    public DrivingObdDistribute(LocalRoute localRoute) {
        super(TAG, localRoute);
    }

    public void setObdCommands(List<OBD_MODE1> commands) {
        if (commands == null) {
            throw new NullPointerException("commands cannot be null");
        }
        mObdCommands = commands;
    }

    /**
     * Replacing the list also drops all recorded send times, so each command's next turn check
     * only records the time, and the command waits a full period before it is sent.
     */
    public void setConfigCommands(List<CONFIG_DATA_COMMAND> commands) {
        if (commands == null) {
            timeMapOfCan = null;
        } else {
            timeMapOfCan = new HashMap<>();
        }
        this.mConfigCommands = commands;
    }

    @Override
    protected void doTask() {
        _log("start");
        _D("start");

        doDistributeTask();

        _D("stop");
        _log("stop");
    }

    // RPM every 5s, ECT every 3s below 70℃ otherwise every 10s, SPEED and voltage every 10s,
    // remaining commands one at a time every 2s
    private void doDistributeTask() {
        if (mObdCommands == null) {
            throw new IllegalStateException("call setCommands(List) first");
        }

        // Uses the same monitor as stop(): if stop() already ran, the state stays canceling and
        // the loop below is skipped, so only the initial sends and the start and stop callbacks
        // happen.
        synchronized (this) {
            if (mState != STATE_CANCELING) mState = STATE_DOING;
        }

        OnDrivingDistributeListener startListener = mOnDrivingDistributeListener;
        if (startListener != null) {
            startListener.onDistributeStart();
        }

        long start_time, last_time1, last_time2, last_time3, last_time4;
        OBD_MODE1 obd_rpm, obd_ect;
        CONFIG_DATA_COMMAND can_hq = null;
        {
            OBD_MODE1 obd_speed, obd_date, obd_vol;
            obd_rpm = obd_speed = obd_date = obd_vol = obd_ect = null;
            // Walks backwards so remove(i) does not shift indices still to be visited. Every
            // command, including the four pulled out, is distributed once during this scan. If a
            // type appears more than once, the lowest-index match is the one kept, and the others
            // are removed from the list.
            for (int i = mObdCommands.size() - 1; i >= 0; i--) {
                OBD_MODE1 obdCommand = mObdCommands.get(i);
                switch (obdCommand.getType()) {
                    case 257:
                        obd_rpm = mObdCommands.remove(i);
                        break;
                    case 261:
                        obd_ect = mObdCommands.remove(i);
                        break;
                    case 303:
                        obd_speed = mObdCommands.remove(i);
                        break;
                    case 322:
                        obd_vol = mObdCommands.remove(i);
                        break;
                }
                onDistribute(obdCommand);
            }

            // start_time times RPM, last_time1 the temperature command, last_time2 speed and
            // last_time3 voltage; these four first fire after a full period, not at once.
            start_time = SystemClock.elapsedRealtime();
            last_time1 = start_time;
            last_time2 = start_time;
            last_time3 = start_time;
            // the first queued command is sent right away
            last_time4 = 0;
            // Built after the removals, so it cycles only the commands that have no dedicated
            // timer.
            LoopQueue<OBD_MODE1> loopQueue = new LoopQueue<>(mObdCommands);
            long now;
            // Each pass sleeps about 1 s, so every period is checked in roughly one-second steps;
            // a 5000 ms period fires on the first pass where at least 5000 ms have elapsed.
            while (mState == STATE_DOING) {
                now = SystemClock.elapsedRealtime();
                if (obd_rpm != null && now - start_time >= 5000) {
                    onDistribute(obd_rpm);
                    start_time = now;
                }
                if (obd_ect != null) {
                    // The interval follows the latest stored value for type 261: 3 s while
                    // MODE1_05_ECT reports it below 70, otherwise 10 s, so the rate changes as the
                    // value crosses that limit.
                    int waterTemp = (int) mLocalRoute.getLocalRouteObd().getValue(261);
                    if (MODE1_05_ECT.isWaterTemperatureLess70(waterTemp)) {
                        if (now - last_time1 >= 3000) {
                            onDistribute(obd_ect);
                            last_time1 = now;
                        }
                    } else {
                        if (now - last_time1 >= 10000) {
                            onDistribute(obd_ect);
                            last_time1 = now;
                        }
                    }
                } else {
                    // Without a type 261 OBD command, a supported -261 entry switches to the
                    // config command with DCC code "005". It is looked up on each pass until found
                    // and then kept, and it uses _isMyTurn directly, so its driving and level
                    // flags are not checked.
                    if (mLocalRoute.getLocalRouteObd().isCommandSupport(-261)) {
                        if (can_hq == null) {
                            can_hq = CONFIG_DATA_COMMAND.findCommandByDccCode(mConfigCommands, "005");
                        }
                        if (can_hq != null && _isMyTurn(timeMapOfCan, can_hq, now)) {
                            onDistribute(can_hq);
                        }
                    }
                }
                if (obd_speed != null && now - last_time2 >= 10000) {
                    onDistribute(obd_speed);
                    last_time2 = now;
                }

                // Voltage goes out every 10 s: as the type 322 command when one was supplied,
                // otherwise as a new ELM327_AT_RV each time.
                if (now - last_time3 >= 10000) {
                    if (obd_vol == null) {
                        onDistribute(new ELM327_AT_RV());
                    } else {
                        onDistribute(obd_vol);
                    }
                    last_time3 = now;
                }
                // last_time4 advances even when the queue is empty. Example with queued A, B, C: A
                // goes on the first pass, B about 2 s later, C after 4 s, then A again.
                if (now - last_time4 >= 2000) {
                    if (!loopQueue.isEmpty()) {
                        onDistribute(loopQueue.next());
                    }
                    last_time4 = now;
                }
                // Read into a local once per pass, so a setConfigCommands call from another thread
                // cannot swap the list in the middle of this iteration.
                List<CONFIG_DATA_COMMAND> configCommands = mConfigCommands;
                if (configCommands != null) {
                    for (CONFIG_DATA_COMMAND can : configCommands) {
                        // Each command and each of its same-system commands are checked
                        // separately, so each keeps its own send time in timeMapOfCan.
                        if (isMyTurn(timeMapOfCan, can, now)) {
                            onDistribute(can);
                        }
                        if (can.getOtherSameSystemCommands() == null) {
                            continue;
                        }
                        for (CONFIG_DATA_COMMAND otherCan : can.getOtherSameSystemCommands()) {
                            if (isMyTurn(timeMapOfCan, otherCan, now)) {
                                onDistribute(otherCan);
                            }
                        }
                    }
                }

                // An interrupt only cuts this sleep short; the loop carries on until the state
                // leaves STATE_DOING.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Set without the monitor; the stop callback fires both after a normal cancel and
            // after a run that never entered the loop.
            mState = STATE_NONE;
            OnDrivingDistributeListener stopListener = mOnDrivingDistributeListener;
            if (stopListener != null) {
                stopListener.onDistributeStop();
            }
        }
    }

    /**
     * Only config commands marked both as driving commands and as high level reach the period
     * check.
     */
    private static boolean isMyTurn(Map<CONFIG_DATA_COMMAND, Long> doDateMap, CONFIG_DATA_COMMAND command, long now) {
        if (!command.isDrivingCommand() || !command.isLevelHigh()) {
            return false;
        }
        return _isMyTurn(doDateMap, command, now);
    }

    /**
     * Returns true at most once per getLevelSecond() seconds for each command, and a negative
     * period means unsupported. Example with period 5: at now=1000 it only stores 1000; at 5000
     * the 4000 ms elapsed is too short; at 6200 it returns true and stores 6200.
     */
    private static boolean _isMyTurn(Map<CONFIG_DATA_COMMAND, Long> doDateMap, CONFIG_DATA_COMMAND command, long now) {
        if (doDateMap == null) {
            return false;
        }
        int levelTime = command.getLevelSecond();
        if (levelTime < 0) {//不支持 -1
            return false;
        }
        Long doDate = doDateMap.get(command);
        if (doDate == null) {
            doDateMap.put(command, now);
            return false;
        }
        if (now - doDate >= levelTime * 1000) {
            doDateMap.put(command, now);
            return true;
        }
        return false;
    }

    public interface OnDrivingDistributeListener {

        void onDistribute(DATA_ALL dataAll);

        void onDistribute(CONFIG_DATA_COMMAND command);

        void onDistributeStart();

        void onDistributeStop();
    }

    public void setOnDrivingDistributeListener(OnDrivingDistributeListener listener) {
        mOnDrivingDistributeListener = listener;
    }

    /**
     * Hands the listener OBD_MODE1.copyCommand(obd) rather than obd itself, since the same
     * instances are sent again on every period.
     */
    private void onDistribute(OBD_MODE1 obd) {
        OnDrivingDistributeListener listener = mOnDrivingDistributeListener;
        if (listener != null) {
            listener.onDistribute(OBD_MODE1.copyCommand(obd));
        }
    }

    private void onDistribute(DATA_AT at) {
        OnDrivingDistributeListener listener = mOnDrivingDistributeListener;
        if (listener != null) {
            listener.onDistribute(at);
        }
    }

    private void onDistribute(CONFIG_DATA_COMMAND can) {
        OnDrivingDistributeListener listener = mOnDrivingDistributeListener;
        if (listener != null) {
            listener.onDistribute(can);
        }
    }

    @Override
    public synchronized void stop() {
        mState = STATE_CANCELING;
    }

    @Override
    public boolean isAlive() {
        return mState == STATE_DOING;
    }

}
