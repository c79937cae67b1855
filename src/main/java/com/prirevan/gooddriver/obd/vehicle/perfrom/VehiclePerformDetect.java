/*
 * Runs a vehicle performance test over an OBD channel on the calling thread. While the car stands
 * still, start() polls speed, RPM and coolant temperature. When the speed goes from zero to
 * non-zero it hands off to onDriving, which runs a calculator and a saver on their own threads and
 * feeds them speed and RPM samples in turn. Each sample is stamped with a time measured from a
 * zero-speed moment extrapolated from the first two speeds. mState, guarded by mStateLock, lets
 * stop() only request cancellation; the loops poll isCancel(). Counters of consecutive read
 * failures decide when the test ends, and the outcome goes to the listener through onResult and
 * then onStop.
 */
package com.prirevan.gooddriver.obd.vehicle.perfrom;

import android.os.SystemClock;

import com.prirevan.gooddriver.model.bean.USER_VEHICLE_PERFORM;
import com.prirevan.gooddriver.obd.command.DATA_BUS_OBD;
import com.prirevan.gooddriver.obd.command.MODE1_05_ECT;
import com.prirevan.gooddriver.obd.command.MODE1_0C_RPM;
import com.prirevan.gooddriver.obd.command.MODE1_0D_VSS;
import com.prirevan.gooddriver.obd.command.OBD_MODE1;
import com.prirevan.gooddriver.obd.connect.ConnectError;
import com.prirevan.gooddriver.obd.exception.BaseDataFireOffException;
import com.prirevan.gooddriver.obd.exception.BaseDataFormatException;
import com.prirevan.gooddriver.obd.exception.CanceledChannelException;
import com.prirevan.gooddriver.obd.exception.ChannelIOException;
import com.prirevan.gooddriver.obd.exception.ChannelTimeOutException;
import com.prirevan.gooddriver.obd.exception.DataErrorException;
import com.prirevan.gooddriver.obd.exception.DataFireOffException;
import com.prirevan.gooddriver.obd.exception.DataFireOffFlagException;
import com.prirevan.gooddriver.obd.exception.DataResetException;
import com.prirevan.gooddriver.obd.exception.DataRpmZeroException;
import com.prirevan.gooddriver.obd.exception.DataUnknownException;
import com.prirevan.gooddriver.obd.log.LogAgent;
import com.prirevan.gooddriver.obd.manager.ConnectManager;
import com.prirevan.gooddriver.obd.params.VehiclePrivateParams;
import com.prirevan.gooddriver.obd.params.VehicleSettingParams;
import com.prirevan.gooddriver.obd.vehicle.VehicleChannel;
import com.prirevan.gooddriver.obd.vehicle.VehicleChannelImpl;
import com.prirevan.gooddriver.obd.vehicle.VehicleConnect;

import java.util.Date;

/**
 * 车辆性能检测.<br />
 * 静止时轮询车速、转速、水温；起步后交替采集车速与转速，交给计算与保存.
 */
public class VehiclePerformDetect extends VehicleChannelImpl {

    private static final String TAG = "VehiclePerformSend";

    private static void logDebug(String msg) {
        LogAgent.d(TAG, msg);
    }

    /**
     * Lifecycle values for mState: start() moves NONE to DOING, stop() moves DOING to CANCELING,
     * and start() returns to NONE only after it has cleaned up.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_DOING = 1;
    private static final int STATE_CANCELING = 2;

    /**
     * Volatile because isCancel() reads it without taking mStateLock while other threads change
     * it.
     */
    private volatile int mState = STATE_NONE;
    private final Object mStateLock = new Object();

    public VehiclePerformDetect(VehicleConnect vehicleConnect) {
        super(vehicleConnect);
    }

    private OnVehiclePerformDetectListener mListener = null;

    public void setOnVehiclePerformDetectListener(OnVehiclePerformDetectListener listener) {
        mListener = listener;
    }

    @Override
    protected boolean isCancel() {
        // True once stop() has moved the state off DOING, or when the listener asks to cancel;
        // both acquisition loops and the calculator and saver threads poll this.
        return mState != STATE_DOING || (mListener != null && mListener.isCancel());
    }

    @Override
    public boolean stop() {
        synchronized (mStateLock) {
            if (mState == STATE_DOING) {
                mState = STATE_CANCELING;
                return true;
            } else
                return false;
        }
    }

    @Override
    public boolean isDoing() {
        synchronized (mStateLock) {
            return mState == STATE_DOING;
        }
    }

    @Override
    public boolean start() {
        logDebug("start");
        synchronized (mStateLock) {
            if (mState != STATE_NONE)// 已经在处理 或 取消中
                return false;
            mState = STATE_DOING;
        }

        if (mListener != null)
            mListener.onStart(this);
        final VehicleSettingParams appSetting = getVehicleParams().getVehicleSettingParams();
        // 快出
        final boolean isFastOut = appSetting == null || appSetting.isFastOut();

        // 混动
        final boolean isMixPower = appSetting == null ? getVehicleParams().isMixPower()
                : appSetting.getMixPowerMode() == -1 ? false : appSetting.getMixPowerMode() == 1 ? true : getVehicleParams().isMixPower();
        // 启停
        final boolean isStartStop = appSetting == null ? getVehicleParams().isStartStop()
                : appSetting.getStartStopMode() == -1 ? false : appSetting.getStartStopMode() == 1 ? true : getVehicleParams().isStartStop();

        // 车速半流
        final VehiclePrivateParams privateParams = getVehicleParams().getVehiclePrivateParams();
        // When the private VSS type is 2, every speed reading is halved before it is used, here
        // and in onDriving.
        final boolean isHalfVss = privateParams == null ? false : privateParams.getVssType() == 2;

        // 无数据计数阻值(异常情况)
        final int noDataCount = privateParams == null ? 3 : privateParams.getNoDataCount();

        try {

            openLight();

            // 上次车速
            float vss = -1;
            int noDataFireOffFlagCount = 0, notDrivingRpmZeroCount = 0, noDataAllCount = 0;

            while (!isCancel()) {
                boolean isDriving = false;
                try {

                    //车速信号
                    long startTime = SystemClock.elapsedRealtime();
                    MODE1_0D_VSS mode1_0d_vss = new MODE1_0D_VSS();
                    if (sendObdCommand(mode1_0d_vss)) {
                        // Taken again after the reply, so startTime marks when the speed was
                        // actually obtained; onDriving uses it as the time of firstVss.
                        startTime = SystemClock.elapsedRealtime();
                        if (isHalfVss)
                            mode1_0d_vss.adjustValue(mode1_0d_vss.getValue() / 2);
                        // Fires WAIT only on the change into zero speed, not on every zero
                        // reading.
                        if (mode1_0d_vss.getValue() == 0.0F) {//车速为零
                            if (vss != 0.0F) {
                                if (mListener != null)
                                    mListener.onEvent(OnVehiclePerformDetectListener.EVENT_WAIT);
                            }
                        } else if (vss != 0.0F) {//未从静止起步
                            // A non-zero speed after a non-zero speed means the car was already
                            // moving, so no test starts.
                            if (mListener != null)
                                mListener.onEvent(OnVehiclePerformDetectListener.EVENT_ILLEGAL);
                        } else {//从静止起步
                            if (mListener != null)
                                mListener.onEvent(OnVehiclePerformDetectListener.EVENT_DRIVING);
                            isDriving = true;
                        }

                        // sendObdCommand either returns true or throws, so reaching this point
                        // means a reply was parsed.
                        vss = mode1_0d_vss.getValue();

                        // Resetting on success makes the counters count only consecutive failures.
                        noDataFireOffFlagCount = 0;
                        noDataAllCount = 0;
                    }

                    if (isDriving) {
                        onDriving(isHalfVss, isMixPower, isStartStop, isFastOut, noDataCount, startTime, mode1_0d_vss);
                        // onDriving returns only once the speed is back to zero, so vss is reset
                        // to 0 and the next non-zero reading counts as a new start; continue skips
                        // the RPM and temperature reads.
                        vss = 0.0F;
                        continue;
                    }

                    // 未行驶
                    MODE1_0C_RPM mode1_0c_rpm = new MODE1_0C_RPM();
                    if (sendObdCommand(mode1_0c_rpm)) {
                        // A zero RPM is raised as an exception so the catch below can count it.
                        // notDrivingRpmZeroCount is reset only by a non-zero RPM.
                        if (mode1_0c_rpm.getValue() == 0.0F)
                            throw new DataRpmZeroException(mode1_0c_rpm);
                        noDataFireOffFlagCount = 0;
                        noDataAllCount = 0;
                        notDrivingRpmZeroCount = 0;
                    }

                    MODE1_05_ECT mode1_05_ect = new MODE1_05_ECT();
                    if (sendObdCommand(mode1_05_ect)) {
                        noDataFireOffFlagCount = 0;
                        noDataAllCount = 0;
                    }
                } catch (BaseDataFormatException ex2) {
                    ex2.printStackTrace();
                    boolean isEnd;
                    // isDriving means the exception came out of onDriving, which already applied
                    // its own limits, so it always ends the test; an engine-off exception ends it
                    // at once.
                    if (isDriving || ex2 instanceof DataFireOffException) {
                        isEnd = true;
                    } else if (ex2 instanceof DataFireOffFlagException) {
                        noDataFireOffFlagCount++;
                        isEnd = noDataFireOffFlagCount >= noDataCount;
                    } else if (ex2 instanceof DataRpmZeroException) {//无车速，且转速为0
                        notDrivingRpmZeroCount++;

                        if (isMixPower) {// 混动车型不因转速为0结束
                            isEnd = false;
                        } else if (isStartStop) {// 启停
                            // Start-stop cars tolerate 300 consecutive zero-RPM reads, a normal
                            // fast exit ends on the 4th (> 3), and a slow exit also allows 300.
                            isEnd = notDrivingRpmZeroCount >= 300;
                        } else if (isFastOut) {//普通快出,为3
                            isEnd = notDrivingRpmZeroCount > 3;
                        } else {//普通慢出
                            isEnd = notDrivingRpmZeroCount >= 300;
                        }
                    } else {
                        noDataAllCount++;
                        isEnd = noDataAllCount >= noDataCount;
                    }

                    if (isEnd) {
                        closeLight();
                        // Rethrown to the outer catch, which turns the exception type into a
                        // result code.
                        throw ex2;
                    }
                }
            }

            closeLight();
            if (mListener != null)
                mListener.onResult(null);
        } catch (Exception exception) {
            if (mListener != null) {
                // Engine-off exceptions count as a normal finish and report null, the same as a
                // cancelled loop; other format errors report a data-format error, and any unlisted
                // exception is reported as an IO error.
                if (exception instanceof BaseDataFormatException) {
                    if (exception instanceof BaseDataFireOffException) {
                        mListener.onResult(null);
                    } else
                        mListener.onResult(ConnectError.ChannelDataFormatException);
                } else if (exception instanceof CanceledChannelException)
                    mListener.onResult(ConnectError.CanceledException);
                else if (exception instanceof ChannelTimeOutException)
                    mListener.onResult(ConnectError.ChannelTimeOutException);
                else
                    mListener.onResult(ConnectError.ChannelIOException);
            }
        } finally {
            // Runs on every path out of the try, including after a result has been reported.
            ConnectManager.getInstance().release();
        }

        synchronized (mStateLock) {
            // Set back to NONE only after the release, so a new start() cannot overlap the
            // cleanup.
            mState = STATE_NONE;
        }

        if (mListener != null)
            mListener.onStop(this);

        logDebug("stop");
        return true;
    }

    private boolean sendObdCommand(OBD_MODE1 obdBase) throws DataFireOffException, DataFireOffFlagException,
            DataUnknownException, CanceledChannelException, ChannelTimeOutException, ChannelIOException,
            DataResetException, DataErrorException {
        // The command is sent, then its reply is parsed by DATA_BUS_OBD.analyze. A successful
        // parse is pushed to onUpdate; a failed one throws DataErrorException, so this never
        // returns false.
        sendCommand(obdBase);

        if (DATA_BUS_OBD.analyze(obdBase)) {
            if (mListener != null)
                mListener.onUpdate(obdBase);
        } else
            throw new DataErrorException(obdBase);

        return true;
    }

    /**
     * 行驶采集，直到车速归零或取消.
     *
     * @param startTime 首次取得车速的时间
     * @param firstVss  首次取得的车速
     */
    private void onDriving(boolean isHalfVss, boolean isMixPower, boolean isStartStop, boolean isFastOut,
                           int noDataCount, long startTime, MODE1_0D_VSS firstVss)
            throws BaseDataFormatException, CanceledChannelException, ChannelTimeOutException, ChannelIOException {
        // A new record for this run: type 0, start time now, upload flag -1.
        USER_VEHICLE_PERFORM userVehiclePerform = new USER_VEHICLE_PERFORM();
        userVehiclePerform.setUVP_TYPE(0);
        userVehiclePerform.setUVP_START_TIME(new Date());
        userVehiclePerform.setLUVP_UPLOAD(-1);

        if (mListener != null)
            mListener.onDetectStart(userVehiclePerform);

        // The calculator and the saver share the record. The calculator forwards each processed
        // reading to the saver through onCal, asks it to generate the record on event 1, and stops
        // it when the calculator itself stops.
        final VehiclePerformDetectCal vehiclePerformDetectCal = new VehiclePerformDetectCal(userVehiclePerform);
        final VehiclePerformDetectSave vehiclePerformDetectSave = new VehiclePerformDetectSave(userVehiclePerform);
        vehiclePerformDetectCal.setOnPerformDetectCalListener(new VehiclePerformDetectCal.OnPerformDetectCalListener() {

            @Override
            public void onStart(VehicleChannel vehicleChannel) {
            }

            @Override
            public void onStop(VehicleChannel vehicleChannel) {
                vehiclePerformDetectSave.stopSave();

            }

            @Override
            public void onUpdate(int i, float calResult, float jagPct, USER_VEHICLE_PERFORM userVehiclePerform) {
                if (mListener != null)
                    mListener.onDetectUpdate(i, calResult, jagPct, userVehiclePerform);
            }

            @Override
            public void onCal(OBD_MODE1 obdBase) {
                vehiclePerformDetectSave.add2Save(obdBase);
            }

            @Override
            public void onEvent(int i) {
                if (i == 1) {
                    vehiclePerformDetectSave.onGenerateRecord();
                }
            }

            @Override
            public boolean isCancel() {
                // Lets the calculator thread end when this detector is stopped or cancelled by the
                // listener.
                return VehiclePerformDetect.this.isCancel();
            }
        });

        vehiclePerformDetectSave.setOnPerforDetectSaveListener(new VehiclePerformDetectSave.OnPerformDetectSaveListener() {

            @Override
            public void onStart(VehicleChannel vehicleChannel) {
            }

            @Override
            public void onStop(VehicleChannel vehicleChannel) {
            }

            @Override
            public boolean isCancel() {
                return VehiclePerformDetect.this.isCancel();
            }


        });

        // The saver thread is started before the calculator thread; both run until cancelled or
        // stopped, while this thread feeds the calculator through add2Cal.
        new Thread() {
            @Override
            public void run() {
                vehiclePerformDetectSave.startSave();
            }
        }.start();

        new Thread() {
            @Override
            public void run() {
                vehiclePerformDetectCal.startCal();
            }
        }.start();

        // 已送去计算的最后时间
        int lastTime = 0;
        // Stays false until a second speed reading higher than the first allows the zero-speed
        // time to be fitted. Until then only speed is read and nothing is sent to the calculator.
        boolean fixVss = false;
        boolean isRpm = true;
        int fixRealVssTime = 0;
        // noDataRpmVssCount is reset only by a non-zero RPM, so it counts consecutive zero-RPM
        // reads.
        int noDataFireOffFlagCount = 0, noDataAllCount = 0, noDataRpmVssCount = 0;

        try {
            while (!isCancel()) {
                try {
                    if (!fixVss) {
                        // 智能纠正VSS时间：由前两次车速推算车速为0的时间
                        MODE1_0D_VSS mode1_0d_vss = new MODE1_0D_VSS();
                        if (!sendObdCommand(mode1_0d_vss))
                            continue;
                        long cur = SystemClock.elapsedRealtime();
                        if (isHalfVss)
                            mode1_0d_vss.adjustValue(mode1_0d_vss.getValue() / 2);
                        // A positive interval is needed for the extrapolation. Example: startTime
                        // 10000 ms at 10 km/h and cur 10500 ms at 20 km/h fit zero at 9500, so
                        // fixRealVssTime is 500, the first reading is stamped 500 and this one
                        // 1000.
                        if (cur > startTime) {
                            long tmpTime = getFitZeroVssTime(startTime, cur, firstVss.getValue(), mode1_0d_vss.getValue());
                            //得出修正值
                            if (tmpTime > 0) {
                                fixRealVssTime = (int) (startTime - tmpTime);
                                firstVss.setTime(fixRealVssTime);
                                vehiclePerformDetectCal.add2Cal(firstVss);
                                mode1_0d_vss.setTime((int) (cur - startTime + fixRealVssTime));
                                lastTime = mode1_0d_vss.getTime();
                                vehiclePerformDetectCal.add2Cal(mode1_0d_vss);
                                fixVss = true;
                            }
                        }
                        // If the speed falls to zero before a fit, the drive ends with nothing
                        // sent to the calculator.
                        if (mode1_0d_vss.getValue() == 0.0F) {//车速为零
                            if (mListener != null)
                                mListener.onEvent(OnVehiclePerformDetectListener.EVENT_WAIT);
                            break;
                        }
                        continue;
                    }

                    // isRpm starts true, so the first read after the fit is a speed read; the
                    // reads then alternate between RPM and speed.
                    isRpm = !isRpm;
                    if (isRpm) {
                        MODE1_0C_RPM mode1_0c_rpm = new MODE1_0C_RPM();
                        if (sendObdCommand(mode1_0c_rpm)) {
                            // Uses the same time base as the fitted speeds: time since the first
                            // speed plus the offset.
                            int fixTime = (int) (SystemClock.elapsedRealtime() - startTime + fixRealVssTime);
                            //需要大于之前的时间
                            if (fixTime > lastTime) {
                                mode1_0c_rpm.setTime(fixTime);
                                vehiclePerformDetectCal.add2Cal(mode1_0c_rpm);
                                lastTime = fixTime;
                            }

                            // The zero-RPM sample is still passed to the calculator before the
                            // exception is raised.
                            if (mode1_0c_rpm.getValue() == 0.0F)
                                throw new DataRpmZeroException(mode1_0c_rpm);
                            noDataRpmVssCount = 0;
                        }
                    } else {
                        MODE1_0D_VSS mode1_0d_vss = new MODE1_0D_VSS();
                        if (sendObdCommand(mode1_0d_vss)) {
                            int fixTime = (int) (SystemClock.elapsedRealtime() - startTime + fixRealVssTime);
                            if (isHalfVss)
                                mode1_0d_vss.adjustValue(mode1_0d_vss.getValue() / 2);

                            //需要大于之前的时间
                            if (fixTime > lastTime) {
                                mode1_0d_vss.setTime(fixTime);
                                vehiclePerformDetectCal.add2Cal(mode1_0d_vss);
                                lastTime = fixTime;
                            }

                            // A zero speed ends the drive normally; the finally block then stops
                            // the calculator.
                            if (mode1_0d_vss.getValue() == 0.0F) {//车速为零
                                if (mListener != null)
                                    mListener.onEvent(OnVehiclePerformDetectListener.EVENT_WAIT);
                                break;
                            }
                        }
                    }
                    noDataFireOffFlagCount = 0;
                    noDataAllCount = 0;

                } catch (BaseDataFormatException e) {
                    e.printStackTrace();
                    // The same end rules as the standstill loop apply here. A rethrown exception
                    // leaves onDriving, and start() then treats it as final.
                    if (e instanceof DataFireOffException) {
                        throw e;
                    } else if (e instanceof DataFireOffFlagException) {
                        noDataFireOffFlagCount++;
                        if (noDataFireOffFlagCount >= noDataCount)
                            throw e;
                    } else if (e instanceof DataRpmZeroException) {
                        noDataRpmVssCount++;
                        if (!isMixPower) {// 混动车型不因转速为0结束
                            if (isStartStop) {// 启停
                                if (noDataRpmVssCount >= 300)
                                    throw e;
                            } else if (isFastOut) {//普通快出,为3
                                if (noDataRpmVssCount > 3)
                                    throw e;
                            } else if (noDataRpmVssCount >= 300) {//普通慢出
                                throw e;
                            }
                        }
                    } else {
                        noDataAllCount++;
                        if (noDataAllCount >= noDataCount)
                            throw e;
                    }

                }
            }
        } finally {
            // The calculator is stopped both on break and on an exception, and its onStop in turn
            // stops the saver.
            vehiclePerformDetectCal.stopCal();

            if (mListener != null)
                mListener.onDetectStop(userVehiclePerform);
        }
    }

    /**
     * 由两次车速按直线外推车速为0的时间.
     *
     * @param lastZeroTime 首次车速时间
     * @param curVssTime   本次获取车速时间
     * @param vssValue0    首次车速值
     * @param vssValue     本次获取车速值
     * @return 推算的时间，车速未上升时为-1
     */
    private static long getFitZeroVssTime(
            final long lastZeroTime,
            final long curVssTime,
            final float vssValue0,
            final float vssValue) {

        //严格意义上,必须是车速是 不断上升的状态

        if (vssValue <= vssValue0)
            return -1;

        // Draws a straight line through (lastZeroTime, vssValue0) and (curVssTime, vssValue) and
        // goes back to speed 0; the early -1 return also avoids dividing by zero when the two
        // speeds are equal.
        return (long) (lastZeroTime - (vssValue0 / (vssValue - vssValue0)) * (curVssTime - lastZeroTime));
    }

    // 输出接口
    public interface OnVehiclePerformDetectListener extends VehicleChannel.VehicleChannelListener {

        /**
         * EVENT_ILLEGAL is fired for a non-zero speed with no zero before it, EVENT_WAIT on
         * entering zero speed, and EVENT_DRIVING on a start from standstill.
         */
        public static final int EVENT_ILLEGAL = -1;
        public static final int EVENT_WAIT = 0;
        public static final int EVENT_DRIVING = 1;

        public void onEvent(int event);

        public void onDetectStart(USER_VEHICLE_PERFORM userVehiclePerform);

        /**
         * Forwarded as-is from the calculator's onUpdate.
         */
        public void onDetectUpdate(int sd, float calResult, float jagPct, USER_VEHICLE_PERFORM userVehiclePerform);

        public void onDetectStop(USER_VEHICLE_PERFORM userVehiclePerform);

        /**
         * A null result means a normal finish: cancellation, the loop ending, or the engine
         * turning off.
         */
        public void onResult(ConnectError result);

        /**
         * Receives every command whose reply parsed, whether or not the car is moving.
         */
        public void onUpdate(DATA_BUS_OBD obdBase);

    }


}
