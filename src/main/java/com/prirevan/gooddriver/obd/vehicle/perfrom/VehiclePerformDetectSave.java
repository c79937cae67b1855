/*
 * Persists one performance-test session. OBD mode-1 samples queued by add2Save are drained into a
 * database table by startSave, which blocks its caller until stopSave or the listener's isCancel
 * ends it. Both sides share the Vector queue and the mEmptyObject monitor: the consumer sleeps on
 * the monitor while the queue is empty, and the producer wakes it. When the loop ends, the session
 * row is kept or dropped. If onGenerateRecord was called, the row is finished with comma-separated
 * time, speed and g series built from the rows returned by getVssDatas. Otherwise the row is
 * deleted together with its samples.
 */
package com.prirevan.gooddriver.obd.vehicle.perfrom;

import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.model.bean.USER_VEHICLE_PERFORM;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE_PERFORM_DATA_OBD;
import com.prirevan.gooddriver.obd.command.OBD_MODE1;
import com.prirevan.gooddriver.obd.log.LogAgent;
import com.prirevan.gooddriver.obd.vehicle.VehicleChannel;
import com.prirevan.gooddriver.sqlite.vehicle.VehicleDatabase;
import com.prirevan.gooddriver.sqlite.vehicle.perform.VehiclePerformObdTableOperation;
import com.prirevan.gooddriver.sqlite.vehicle.perform.VehiclePerformRecordTableOperation;
import com.prirevan.gooddriver.util.StringUtils;

import java.util.List;
import java.util.Vector;

public class VehiclePerformDetectSave {

    private static final String TAG = "VehiclePerformDetectSave";

    /**
     * Volatile because stopSave writes it from another thread while the loop in startSave polls
     * it.
     */
    private volatile int state = STATE_NONE;
    private static final int STATE_NONE = 0;
    private static final int STATE_DOING = 1;
    private static final int STATE_CANCELING = 2;

    private final Object mEmptyObject = new Object();
    /**
     * True only while the consumer is parked in wait, so onNoEmpty calls notify only when someone
     * is waiting; it is read and written only under mEmptyObject.
     */
    private boolean isEmpty = false;

    private void onEmpty() {
        synchronized (mEmptyObject) {
            // Rechecking under the monitor closes the gap between draining and waiting. add2Save
            // appends before taking the lock, so an item that arrived after the drain is seen
            // here, and the method returns instead of sleeping on a notify that has already
            // passed.
            if (state != STATE_DOING || !mData2Save.isEmpty()) return;

            isEmpty = true;

            try {
                // The wait is bounded at 10 s, so state and the listener's isCancel are rechecked
                // even if no notify arrives.
                mEmptyObject.wait(10000);
            } catch (InterruptedException ignored) {
            }

            // Cleared however the wait ended (notify, timeout or interrupt), so a later add2Save
            // does not issue a needless notify.
            isEmpty = false;
        }
    }

    private void onNoEmpty() {
        synchronized (mEmptyObject) {
            if (isEmpty) mEmptyObject.notify();
        }
    }

    public void stopSave() {
        // Only flips the flag; startSave sees it at its next loop check, after finishing the
        // current drain, and then summarises or deletes the record.
        state = STATE_CANCELING;
        // Wakes a waiting consumer at once instead of letting it sleep out the rest of the 10 s
        // timeout.
        onNoEmpty();
    }

    //======================================================================
    private final USER_VEHICLE_PERFORM mUserVehiclePerform;
    /**
     * FIFO shared between add2Save and the save loop; Vector synchronizes each add and remove(0)
     * individually.
     */
    private final List<OBD_MODE1> mData2Save;
    /**
     * Set by onGenerateRecord; at the end of startSave it decides whether the record is kept and
     * summarised or deleted.
     */
    private boolean hasRecord = false;

    /**
     * onStart and onStop bracket the whole run. onStop is reached even when a database step
     * throws, because the exception is caught and printed.
     */
    void startSave() {
        state = STATE_DOING;
        OnPerformDetectSaveListener l = mListener;
        if (l != null) l.onStart(null);

        VehicleDatabase mVehicleDatabase = VehicleDatabase.getInstance();
        SQLiteDatabase mSQLiteDatabase = null;
        try {
            // The lock is held for the entire session and released in finally, even when a step
            // fails.
            mVehicleDatabase.lock();
            mSQLiteDatabase = mVehicleDatabase.getWritableDatabase();

            // The record row is inserted first so its id can tag every sample row; the long id is
            // narrowed to int.
            int recordid = (int) VehiclePerformRecordTableOperation.insertRecord(mSQLiteDatabase, mUserVehiclePerform);
            mUserVehiclePerform.setLUVP_ID(recordid);

            // mListener is re-read on each pass, so a listener set or cleared during the run takes
            // effect at the next check.
            while (state == STATE_DOING && (mListener == null || !mListener.isCancel())) {
                while (!mData2Save.isEmpty()) {
                    // remove(0) takes the oldest sample, so rows are inserted in arrival order.
                    OBD_MODE1 data = mData2Save.remove(0);
                    VehiclePerformObdTableOperation.insertData(mSQLiteDatabase, recordid, data.getPid(), data.getTime(), data.getValue());
                }
                // Sleeps at most 10 s when nothing is queued; then the outer condition is tested
                // again.
                onEmpty();
            }

            if (hasRecord) {
                List<USER_VEHICLE_PERFORM_DATA_OBD> vssdata = VehiclePerformObdTableOperation.getVssDatas(mSQLiteDatabase, recordid);
                StringBuffer sb_arline_time_list = null;
                StringBuffer sb_arline_speed_list = null;
                StringBuffer sb_arline_g_list = null;

                // Previous sample's time and speed. Starting at zero means the first g value is
                // measured from standstill at time 0.
                int tempTime = 0;
                float tempSpeed = 0;

                for (USER_VEHICLE_PERFORM_DATA_OBD data : vssdata) {
                    int time = data.getUVPDO_TIME();
                    if (sb_arline_time_list == null) {
                        sb_arline_time_list = new StringBuffer();
                    } else {
                        sb_arline_time_list.append(",");
                    }
                    sb_arline_time_list.append(time);

                    float speed = data.getUVPDO_VALUE();
                    if (sb_arline_speed_list == null) {
                        sb_arline_speed_list = new StringBuffer();
                    } else {
                        sb_arline_speed_list.append(",");
                    }
                    sb_arline_speed_list.append(StringUtils.formatN1(speed));

                    // acceleration in g: km/h -> m/s, ms -> s, divided by standard gravity
                    float g = 0f;
                    // Example: 0 km/h at 0 ms, then 36 km/h at 1000 ms, gives 36/3.6 = 10 m/s
                    // gained over 1 s, and 10/9.80665 ≈ 1.02 g. Two samples with the same time
                    // give deltaTime 0, so g stays 0 and no division by zero occurs.
                    int deltaTime = time - tempTime;
                    if (deltaTime != 0) {
                        g = (speed - tempSpeed) / 3.6f / (deltaTime / 1000f) / 9.80665f;
                    }
                    if (sb_arline_g_list == null) {
                        sb_arline_g_list = new StringBuffer();
                    } else {
                        sb_arline_g_list.append(",");
                    }
                    sb_arline_g_list.append(StringUtils.formatN2(g));

                    tempSpeed = speed;
                    tempTime = time;
                }

                mUserVehiclePerform.setLUVP_UPLOAD(0);
                // Each list stays null when getVssDatas returns no rows, so the record stores null
                // rather than an empty string.
                mUserVehiclePerform.setUVP_ARLINE_TIME_LIST(sb_arline_time_list == null ? null : sb_arline_time_list.toString());
                mUserVehiclePerform.setUVP_ARLINE_SPEED_LIST(sb_arline_speed_list == null ? null : sb_arline_speed_list.toString());
                mUserVehiclePerform.setUVP_ARLINE_G_LIST(sb_arline_g_list == null ? null : sb_arline_g_list.toString());
                VehiclePerformRecordTableOperation.updateRecord(mSQLiteDatabase, mUserVehiclePerform);
            } else {
                // No result was flagged, so the record and its samples are removed; the log line
                // states that no test condition was reached.
                VehiclePerformRecordTableOperation.deleteRecord(mSQLiteDatabase, recordid);
                VehiclePerformObdTableOperation.deleteData(mSQLiteDatabase, recordid);
                LogAgent.i(TAG, "未达到任何一种测试条件，删除当前测试的数据");
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so that a failure in any step still releases the connection before
            // unlock.
            if (mSQLiteDatabase != null) {
                try {
                    mSQLiteDatabase.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            mVehicleDatabase.unlock();
        }

        // Reset only after the database is released, so isSaving stays true until cleanup is
        // complete.
        state = STATE_NONE;
        l = mListener;
        if (l != null) l.onStop(null);
    }

    public VehiclePerformDetectSave(USER_VEHICLE_PERFORM perfrom) {
        // Required up front because startSave writes the record id and series into this object.
        if (perfrom == null) throw new NullPointerException();
        mData2Save = new Vector<>();
        mUserVehiclePerform = perfrom;
    }

    /**
     * Also true while canceling, from stopSave until startSave has finished cleanup.
     */
    boolean isSaving() {
        return state != STATE_NONE;
    }

    /**
     * Samples added before startSave wait in the queue and are written by its first drain.
     */
    public void add2Save(OBD_MODE1 obd) {
        mData2Save.add(obd);
        onNoEmpty();
    }

    /**
     * Only takes effect if it happens before the loop in startSave ends, since the flag is read
     * right after the loop.
     */
    public void onGenerateRecord() {
        hasRecord = true;
    }

    //======================================================================
    interface OnPerformDetectSaveListener extends VehicleChannel.VehicleChannelListener {
    }

    private OnPerformDetectSaveListener mListener = null;

    void setOnPerforDetectSaveListener(OnPerformDetectSaveListener listener) {
        mListener = listener;
    }
}
