/*
 * Resamples a stream of OBD readings onto a fixed 500 ms grid by linear interpolation, one series
 * per type in mTypes. Producers call add2Fit, which queues only the types the fuel calculation
 * mode uses and wakes the worker. doFitTask runs as the task and drains the queue through fitItem,
 * waiting on mEmptyObject while the queue is empty. After stop() the worker finishes the queue,
 * pads every started series to the route end with fitLast, and reports the start, each point and
 * the stop to the listener.
 */
package com.prirevan.gooddriver.module.driving.obd;

import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.obd.command.DATA_BUS_OBD;
import com.prirevan.gooddriver.obd.command.FUEL_CAL_MODE;
import com.prirevan.gooddriver.obd.command.MODE1_IMP;
import com.prirevan.gooddriver.obd.command.OBD_MODE1;
import com.prirevan.gooddriver.tool.LogHelper;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class DrivingObdFit extends AbsDrivingObd {

    private static final String TAG = "DrivingFit";

    private static final int STATE_NONE = 0;
    private static final int STATE_DOING = 1;
    private static final int STATE_CANCELING = 2;

    private static void _log(String string) {
        LogHelper.write(TAG + " " + string);
    }

    private static void _D(String string) {
        LogHelper.d(TAG, string);
    }

    /**
     * Queue shared between add2Fit callers and the worker; it is a Vector, so each add and remove
     * from the two threads is synchronized per call.
     */
    private final List<OBD_MODE1> mWaitFitList;
    /**
     * Grid points per type; a type's list is created when its first reading arrives.
     */
    private final Map<Integer, List<OBD_MODE1>> mFitResult;

    private FUEL_CAL_MODE mMode;

    /**
     * Arrays indexed like mTypes: fitPointTimes holds the next grid time to fill, and currentTimes
     * and currentValues hold the previous reading, which is the left end of each interpolation.
     */
    private final int[] mTypes;
    private final int[] fitPointTimes;
    private final int[] currentTimes;
    private final float[] currentValues;

    private int mState = STATE_NONE;
    private final Object mEmptyObject = new Object();
    private boolean isEmpty = false;

    private static final int FITTING_INTERVAL = 500;//插值时间间隔设为500ms

    private OnDrivingFitListener mListener = null;

    public DrivingObdFit(LocalRoute localRoute, FUEL_CAL_MODE mode) {
        super(TAG, localRoute);
        mMode = mode;
        mWaitFitList = new Vector<>();
        mFitResult = new Hashtable<>();

        mTypes = new int[]{
                260,
                267,
                268,
                269,
                271,
                272,
                273,
                308,
                323,
                329,
                360,
                367,
        };
        long startTime = mLocalRoute.getStartTime();
        // Times are milliseconds from the route start, as fitLast compares against end minus
        // start. This offset puts grid points on absolute multiples of 500: startTime 1234567
        // gives 500 - 67 = 433, and 1234567 + 433 = 1235000. A start already on a multiple gives
        // 500.
        int startFitPointTime = (int) (FITTING_INTERVAL - startTime % FITTING_INTERVAL);//新的插值点时间

        fitPointTimes = new int[mTypes.length];
        currentTimes = new int[mTypes.length];
        currentValues = new float[mTypes.length];
        for (int i = 0; i < mTypes.length; i++) {
            fitPointTimes[i] = startFitPointTime;
            currentTimes[i] = startFitPointTime;
        }
    }

    /**
     * Returns the live map, not a copy, and its lists keep growing while the task runs.
     */
    public Map<Integer, List<OBD_MODE1>> getFitResult() {
        return mFitResult;
    }

    /**
     * Types outside the current mode's set are ignored, and every accepted type is in mTypes. A
     * null mode makes the switch throw NullPointerException.
     */
    public void add2Fit(OBD_MODE1 command) {
        switch (mMode) {
            case FUEL_CAL_MODE1:
                switch (command.getType()) {
                    case 260:
                    case 268:
                    case 269:
                    case 272:
                    case 273:
                    case 308:
                    case 329:
                        mWaitFitList.add(command);
                        onNoEmpty();
                        break;
                }
                break;
            case FUEL_CAL_MODE2:
                switch (command.getType()) {
                    case 260:
                    case 268:
                    case 269:
                    case 273:
                    case 308:
                    case 323:
                    case 329:
                        mWaitFitList.add(command);
                        onNoEmpty();
                        break;
                }
                break;
            case FUEL_CAL_MODE3:
                switch (command.getType()) {
                    case 260:
                    case 267:
                    case 268:
                    case 269:
                    case 271:
                    case 273:
                    case 308:
                    case 329:
                        mWaitFitList.add(command);
                        onNoEmpty();
                        break;
                }
                break;
            case FUEL_CAL_MODE4:
                switch (command.getType()) {
                    case 260:
                    case 268:
                    case 269:
                    case 272:
                    case 273:
                    case 308:
                    case 329:
                    case 360:
                    case 367:
                        mWaitFitList.add(command);
                        onNoEmpty();
                        break;
                }
                break;
            case FUEL_CAL_MODE5:
                switch (command.getType()) {
                    case 260:
                    case 267:
                    case 268:
                    case 269:
                    case 273:
                    case 308:
                    case 329:
                    case 360:
                        mWaitFitList.add(command);
                        onNoEmpty();
                        break;
                }
                break;
        }
    }

    @Override
    protected void doTask() {
        _log("start");
        _D("start");

        doFitTask();

        _D("stop");
        _log("stop");
    }

    private void doFitTask() {
        synchronized (mEmptyObject) {
            if (mState != STATE_CANCELING) {
                mState = STATE_DOING;
            }
        }

        OnDrivingFitListener startListener = mListener;
        if (startListener != null) {
            startListener.onFitStart();
        }

        // Readings queued before stop() are still fitted, because the loop breaks only when the
        // queue is empty and the state is no longer STATE_DOING.
        while (true) {
            if (!mWaitFitList.isEmpty()) {
                fitItem(mWaitFitList.remove(0));
            } else if (mState == STATE_DOING) {
                onEmpty();
            } else {
                break;
            }
        }

        // Pads each series that received any reading up to the route end time.
        fitLast((int) (mLocalRoute.getR_END_TIME() - mLocalRoute.getStartTime()));

        mState = STATE_NONE;
        OnDrivingFitListener stopListener = mListener;
        if (stopListener != null) {
            stopListener.onFitStop();
        }
    }

    /**
     * Example: the grid starts at 433 and the first reading is 30 at 1200. That value also seeds
     * the left end, so points 433 and 933 both get 30. A next reading of 40 at 1800 gives 1433 =
     * 30 + 233 * 10 / 600 ≈ 33.88, and the next grid time becomes 1933.
     */
    private void fitItem(DATA_BUS_OBD busObd) {
        //如果不是添加的DATA_BUS_OBD，则无需插值
        int m = -1;
        for (int i = 0; i < mTypes.length; i++) {
            if (mTypes[i] == busObd.getType()) {
                m = i;
                break;
            }
        }
        if (m < 0) {
            return;
        }
        //获取以当前插值点类型为键的List，如果无则创建一个List并储存在map中
        List<OBD_MODE1> mode1s = mFitResult.get(mTypes[m]);
        if (mode1s == null) {
            mode1s = new Vector<>();
            mFitResult.put(mTypes[m], mode1s);
            currentValues[m] = busObd.getValue();
        }

        // Emits every grid point up to and including this reading's time; a reading earlier than
        // the next grid point emits nothing and only moves the left end.
        while (fitPointTimes[m] <= busObd.getTime()) {
            float fit = fitting(currentTimes[m], currentValues[m], busObd.getTime(), busObd.getValue(), fitPointTimes[m]);
            MODE1_IMP newObd = new MODE1_IMP(mTypes[m], fitPointTimes[m], fit);
            mode1s.add(newObd);

            OnDrivingFitListener listener = mListener;
            if (listener != null) {
                listener.onFit(newObd);
            }

            fitPointTimes[m] += FITTING_INTERVAL;
        }

        currentTimes[m] = busObd.getTime();
        currentValues[m] = busObd.getValue();
    }

    /**
     * Holds the last value flat instead of interpolating: with last value 40, next point 1933 and
     * end 2500, it adds 1933 and 2433, both at 40.
     */
    private void fitLast(int end) {
        for (int i = 0; i < mTypes.length; i++) {
            List<OBD_MODE1> result = mFitResult.get(mTypes[i]);
            if (result == null) {
                continue;
            }

            while (fitPointTimes[i] <= end) {
                MODE1_IMP newObd = new MODE1_IMP(mTypes[i], fitPointTimes[i], currentValues[i]);
                result.add(newObd);

                OnDrivingFitListener listener = mListener;
                if (listener != null) {
                    listener.onFit(newObd);
                }

                fitPointTimes[i] += FITTING_INTERVAL;
            }
        }
    }

    /**
     * Waits only while still in STATE_DOING, checked under the lock, so it returns at once if
     * stop() already ran. The wait ends after at most 10 s even without a notify, and the loop
     * then checks the queue again; isEmpty tells onNoEmpty that a notify is wanted.
     */
    private void onEmpty() {
        synchronized (mEmptyObject) {
            if (mState != STATE_DOING) {
                return;
            }
            isEmpty = true;
            try {
                mEmptyObject.wait(10000);
            } catch (InterruptedException e) {
            }
            isEmpty = false;
        }
    }

    /**
     * Called after each accepted add and from stop(); it notifies only while the worker is inside
     * the wait.
     */
    private void onNoEmpty() {
        synchronized (mEmptyObject) {
            if (isEmpty) {
                mEmptyObject.notify();
            }
        }
    }

    @Override
    public void stop() {
        // Setting the state and waking the worker under the same lock means the worker either sees
        // the canceling state before it waits or is notified while waiting.
        synchronized (mEmptyObject) {
            mState = STATE_CANCELING;
            onNoEmpty();
        }
    }

    @Override
    public boolean isAlive() {
        return mState == STATE_DOING;
    }

    public interface OnDrivingFitListener {

        void onFit(OBD_MODE1 fit);

        void onFitStart();

        void onFitStop();
    }

    public void setOnDrivingFitListener(OnDrivingFitListener listener) {
        mListener = listener;
    }

    /**
     * 对给定的两个(X，Y)坐标值和一个X轴坐标值进行插值
     *
     * @param x1 X1
     * @param y1 Y1
     * @param x2 X2
     * @param y2 Y2
     * @param x  X
     * @return (x, y)
     */
    private static float fitting(int x1, float y1, int x2, float y2, int x) {
        // Equal times would divide by zero, so the newer value is returned.
        if (x1 == x2) {
            return y2;
        }
        // Linear interpolation, or extrapolation when x lies outside x1..x2; the float difference
        // y2 - y1 makes the division floating point.
        return y1 + (x - x1) * ((y2 - y1) / (x2 - x1));
    }

}
