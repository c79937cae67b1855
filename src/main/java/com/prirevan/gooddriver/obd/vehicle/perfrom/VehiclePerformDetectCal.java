/*
 * Turns a queue of OBD_MODE1 samples into acceleration and distance benchmarks stored on one
 * USER_VEHICLE_PERFORM. Producers call add2Cal from any thread while startCal blocks its caller,
 * waiting on a lock object whenever the queue is empty until add2Cal or stopCal wakes it. Speed
 * samples set the running speed, distance is integrated by the trapezoid rule, and the record
 * helpers interpolate when each speed mark (40 to 120 km/h) or distance mark (100 to 400 m) was
 * first passed.
 */
package com.prirevan.gooddriver.obd.vehicle.perfrom;

import com.prirevan.gooddriver.model.bean.USER_VEHICLE_PERFORM;
import com.prirevan.gooddriver.obd.command.OBD_MODE1;
import com.prirevan.gooddriver.obd.log.LogAgent;
import com.prirevan.gooddriver.obd.vehicle.VehicleChannel;
import com.prirevan.gooddriver.util.FormatUtils;

import java.util.Vector;

public class VehiclePerformDetectCal {

    private static final String TAG = "VehiclePerformDetectCal";

    /**
     * Volatile because stopCal writes it from another thread while startCal polls it; isCaling
     * counts both DOING and CANCELING as running.
     */
    private static final int STATE_NONE = 0x00;
    private static final int STATE_DOING = 0x01;   // 进行中
    private static final int STATE_CANCELING = 0x02;   // 取消中

    private volatile int mState = STATE_NONE;

    /**
     * FIFO shared between add2Cal callers and the startCal thread; Vector synchronizes each add
     * and remove(0).
     */
    private final Vector<OBD_MODE1> mData2Cal;
    private final Object mEmptyObject = new Object();
    private final USER_VEHICLE_PERFORM mUserVehiclePerform;

    private boolean isEmpty = false;

    private static void _WriteLog(String msg) {
        LogAgent.writeLog(TAG + msg);
    }

    public VehiclePerformDetectCal(USER_VEHICLE_PERFORM userVehiclePerform) {
        if (userVehiclePerform == null) throw new NullPointerException();
        mData2Cal = new Vector<>();
        mUserVehiclePerform = userVehiclePerform;
    }

    /**
     * State and emptiness are rechecked under the lock, and isEmpty is set before the wait, so a
     * sample or stop arriving just before the lock is taken is not missed. The 10 s timeout sends
     * startCal back to re-poll isCancel even without new data.
     */
    private void onEmpty() {
        synchronized (mEmptyObject) {
            if (mState != STATE_DOING || !mData2Cal.isEmpty()) return;
            isEmpty = true;
            try {
                mEmptyObject.wait(10 * 1000);
            } catch (InterruptedException ignored) {
            }
            isEmpty = false;
        }
    }

    /**
     * Notifies only while startCal is inside onEmpty; otherwise its next locked recheck sees the
     * change.
     */
    private void onNoEmpty() {
        synchronized (mEmptyObject) {
            if (isEmpty) mEmptyObject.notify();
        }
    }

    /**
     * This is noticed only when startCal returns to its outer loop, which happens when the queue
     * runs empty. startCal sets DOING unconditionally, so a stop issued before it starts is
     * overwritten.
     */
    public void stopCal() {
        mState = STATE_CANCELING;
        onNoEmpty();
    }

    boolean isCaling() {
        return (mState != STATE_NONE);
    }

    /**
     * Appends to the queue tail from any producer thread and wakes startCal if it is waiting.
     */
    public void add2Cal(OBD_MODE1 obdMode) {
        mData2Cal.add(obdMode);
        onNoEmpty();
    }

    /**
     * Blocks its caller until the run ends; on normal exit mState returns to NONE so isCaling
     * reports false.
     */
    public void startCal() {
        _WriteLog(" start");
        mState = STATE_DOING;

        if (mListener != null) mListener.onStart(null);

        //上一个VSS
        float lastVSS = 0;
        //上一个时间
        int lastTime = 0;
        //路程
        float distance = 0;
        //是否产生事件
        boolean isEvented = false;

        // The run ends once a sample leaves lastVSS at 0: either a speed of 0, or any non-speed
        // sample while lastVSS is still 0, as with a first sample that is not speed. Cancel and
        // stop end the run only through this outer loop's checks.
        calLoop:
        while (mState == STATE_DOING) {
            if (mListener != null && mListener.isCancel()) break;

            //车速不为0时连续计算，只有队列为空时才重新检查状态
            do {
                //等待数据的到来
                if (mData2Cal.isEmpty()) {
                    onEmpty();
                    // Goes to the labelled outer loop, not the do-while test, so a wait timeout
                    // alone never ends the run.
                    continue calLoop;
                }
                OBD_MODE1 data2Cal = mData2Cal.remove(0);

                if (mListener != null) mListener.onCal(data2Cal);

                int time = data2Cal.getTime();
                //当前车速，非车速数据沿用上一个VSS
                float vss = lastVSS;

                // Parsed as hex, so "10D" gives 0x10D; other commands keep vss at lastVSS. A
                // non-hex command makes parseInt throw out of startCal, skipping the mState reset
                // and onStop.
                switch (Integer.parseInt(data2Cal.getCommand(), 16)) {
                    case 0x10C:    //转速

                        data2Cal.getValue();
                        break;

                    case 0x10D:    //车速

                        vss = data2Cal.getValue();
                        //大于最高速度，则记录
                        if (vss > mUserVehiclePerform.getUVP_MAX_VSS())
                            mUserVehiclePerform.setUVP_MAX_VSS(vss);

                        //记录加速时间
                        if (recordVSSTime(mUserVehiclePerform, lastTime, time, lastVSS, vss) && !isEvented) {
                            // isEvented limits EVENT_GENERATERECORD to one per run, whichever of
                            // the 40 km/h or 100 m marks is recorded first.
                            isEvented = true;
                            if (mListener != null)
                                mListener.onEvent(OnPerformDetectCalListener.EVENT_GENERATERECORD);
                        }
                        break;
                }

                int deltaTime = time - lastTime;
                //计算采样时间
                if (deltaTime <= 0) deltaTime = 0;
                // km/h times ms divided by 3600 gives metres: speeds 30 and 42 over 1000 ms
                // average 36 km/h and add 36 * 1000 / 3600 = 10 m.
                float lastDistance = distance;
                //计算路程 单位：m
                distance = distance + ((lastVSS + vss) / 2 * deltaTime) / 3600;

                //记录其它时间
                if (recordDistanceTime(mUserVehiclePerform, lastTime, time, lastDistance, distance, lastVSS, vss) && !isEvented) {
                    isEvented = true;
                    if (mListener != null)
                        mListener.onEvent(OnPerformDetectCalListener.EVENT_GENERATERECORD);
                }

                //当前时间（单位：毫秒）、当前车速（单位：km/h）、已经行驶的距离（单位：m）
                if (mListener != null)
                    mListener.onUpdate(time, vss, distance, mUserVehiclePerform);

                //当前时间加入到已经采样的时间之中
                lastTime = time;
                lastVSS = vss;
                //车速为0时结束计算
            } while (lastVSS != 0);
            break;
        }

        mState = STATE_NONE;

        if (mListener != null) mListener.onStop(null);
        _WriteLog(" stop");
    }

    /**
     * Optional, and every use is null-checked; it is read on the startCal thread without
     * synchronization.
     */
    private VehiclePerformDetectCal.OnPerformDetectCalListener mListener = null;

    void setOnPerformDetectCalListener(VehiclePerformDetectCal.OnPerformDetectCalListener listener) {
        mListener = listener;
    }

    /**
     * All callbacks run on the startCal thread: onStart(null), then onCal before and onUpdate
     * after each sample, onEvent at most once, and finally onStop(null).
     */
    interface OnPerformDetectCalListener extends VehicleChannel.VehicleChannelListener {

        int EVENT_GENERATERECORD = 0x01;

        void onCal(OBD_MODE1 obd1);

        void onUpdate(int time, float speed, float distance, USER_VEHICLE_PERFORM userVehiclePerform);

        void onEvent(int event);

    }

    //==================================================================================================================
    //记录事件计算函数
    //==================================================================================================================
    //判断加速时间
    private static boolean recordVSSTime(USER_VEHICLE_PERFORM userVehiclePerform, int lastTime, int curTime, float lastVSS, float vss) {
        // A mark is written only while its field is 0, so once set it is kept for later samples
        // and runs; only a new 40 km/h mark returns true. The blocks run in rising order, so the
        // 40 and 80 times are stored before the differences read them.
        boolean rv = false;

        if (vss >= 40 && userVehiclePerform.getUVP_ACL_FORTY() == 0) {
            //0-40km/h平均加速时间，单位：秒
            userVehiclePerform.setUVP_ACL_FORTY(FormatUtils.formatN3(getFitTime(lastTime / 1000f, curTime / 1000f, lastVSS, vss, 40)));

            rv = true;
        }

        if (vss >= 60 && userVehiclePerform.getUVP_ACL_SIXTY() == 0) {
            //0-60km/h平均加速时间，单位：秒
            userVehiclePerform.setUVP_ACL_SIXTY(FormatUtils.formatN3(getFitTime(lastTime / 1000f, curTime / 1000f, lastVSS, vss, 60)));
        }

        if (vss >= 80 && userVehiclePerform.getUVP_ACL_EIGHTY() == 0) {
            //0-80km/h平均加速时间，单位：秒
            float time = getFitTime(lastTime / 1000f, curTime / 1000f, lastVSS, vss, 80);

            userVehiclePerform.setUVP_ACL_EIGHTY(FormatUtils.formatN3(time));
            //40-80km/h平均加速时间，单位：秒
            userVehiclePerform.setUVP_ACL_FORTY_TO_EIGHTY(FormatUtils.formatN3(time - userVehiclePerform.getUVP_ACL_FORTY()));
        }

        if (vss >= 100 && userVehiclePerform.getUVP_ACL_HUNDRED() == 0) {
            //0-100km/h平均加速时间，单位：秒
            userVehiclePerform.setUVP_ACL_HUNDRED(FormatUtils.formatN3(getFitTime(lastTime / 1000f, curTime / 1000f, lastVSS, vss, 100)));
        }
        if (vss >= 120 && userVehiclePerform.getUVP_ACL_HUND_TWENTY() == 0) {//0-120km/h平均加速时间，单位：秒
            float time = getFitTime(lastTime / 1000f, curTime / 1000f, lastVSS, vss, 120);
            userVehiclePerform.setUVP_ACL_HUND_TWENTY(FormatUtils.formatN3(time));
            //80-120km/h平均加速时间，单位：秒
            userVehiclePerform.setUVP_ACL_EIGHTY_TO_HUND_TWENTY(FormatUtils.formatN3(time - userVehiclePerform.getUVP_ACL_EIGHTY()));
        }

        return rv;
    }

    //判断驾驶里程时间
    private static boolean recordDistanceTime(USER_VEHICLE_PERFORM userVehiclePerform, int lastTime, int curTime, float lastDistance, float distance, float lastVSS, float vss) {
        // Same once-only rule applied to distance; only a new 100 m mark returns true.
        boolean rv = false;

        if (distance >= 100 && userVehiclePerform.getUVP_ACL_MILEAGE_HUNDRED() == 0) {
            //记录100m时间，单位：秒
            float time = getFitTime(lastTime / 1000f, curTime / 1000f, lastDistance, distance, 100);

            userVehiclePerform.setUVP_ACL_MILEAGE_HUNDRED(FormatUtils.formatN3(time));
            //是记录100m时间时当前速度
            userVehiclePerform.setUVP_ACL_MILEAGE_HUNDRED_VSS(FormatUtils.formatN1(getFitVSS(lastTime / 1000f, curTime / 1000f, lastVSS, vss, time)));

            rv = true;
        }

        if (distance >= 200 && userVehiclePerform.getUVP_ACL_MILEAGE_TWO_HUNDRED() == 0) {
            //记录200m时间，单位：秒
            float time = getFitTime(lastTime / 1000f, curTime / 1000f, lastDistance, distance, 200);
            userVehiclePerform.setUVP_ACL_MILEAGE_TWO_HUNDRED(FormatUtils.formatN3(time));
            //是记录200m时间时当前速度
            userVehiclePerform.setUVP_ACL_MILEAGE_TWO_HUNDRED_VSS(FormatUtils.formatN1(getFitVSS(lastTime / 1000f, curTime / 1000f, lastVSS, vss, time)));
        }
        if (distance >= 300 && userVehiclePerform.getUVP_ACL_MILEAGE_THREE_HUNDRED() == 0) {//记录300m时间，单位：秒
            float time = getFitTime(lastTime / 1000f, curTime / 1000f, lastDistance, distance, 300);
            userVehiclePerform.setUVP_ACL_MILEAGE_THREE_HUNDRED(FormatUtils.formatN3(time));
            //是记录300m时间时当前速度
            userVehiclePerform.setUVP_ACL_MILEAGE_THREE_HUNDRED_VSS(FormatUtils.formatN1(getFitVSS(lastTime / 1000f, curTime / 1000f, lastVSS, vss, time)));
        }

        if (distance >= 400 && userVehiclePerform.getUVP_ACL_MILEAGE_FOUR_HUNDRED() == 0) {//记录400m时间，单位：秒
            float time = getFitTime(lastTime / 1000f, curTime / 1000f, lastDistance, distance, 400);
            userVehiclePerform.setUVP_ACL_MILEAGE_FOUR_HUNDRED(FormatUtils.formatN3(time));
            //是记录400m时间时当前速度
            userVehiclePerform.setUVP_ACL_MILEAGE_FOUR_HUNDRED_VSS(FormatUtils.formatN1(getFitVSS(lastTime / 1000f, curTime / 1000f, lastVSS, vss, time)));
        }

        return rv;
    }

    //==================================================================================================================
    //时间记录函数
    //==================================================================================================================
    private static float getFitTime(float curTime, float newTime, float delta_vss, float newVal, float targetVss) {
        //新旧值相同，无法插值
        if (newVal == delta_vss) return newTime;
        //新值正好等于目标值
        if (newVal == targetVss) return newTime;
        //线性插值计算达到目标值的时间
        return curTime + (targetVss - delta_vss) / (newVal - delta_vss) * (newTime - curTime);
    }

    /**
     * Interpolates speed at targetTime; getFitTime above solves for time the same way, e.g. 70
     * km/h at 2 s and 90 km/h at 3 s reach 80 at 2.5 s. Both return the newer point when the two
     * points coincide, avoiding a zero divisor, and neither clamps to the interval.
     */
    private static float getFitVSS(float curTime, float newTime, float delta_vss, float newVss, float targetTime) {
        //新旧时间相同，无法插值
        if (newTime == curTime) return newVss;
        //目标时间即为新时间
        if (newTime == targetTime) return newVss;
        //线性插值计算目标时间的速度
        return delta_vss + (newVss - delta_vss) / (newTime - curTime) * (targetTime - curTime);
    }

}
