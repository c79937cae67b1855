/*
 * Sends a queue of DATA_ALL commands to the device one after another on the thread that calls
 * start. Each sent command is reported through onUpdate, and the outcome of the run through
 * onResult. add may be called from any thread, even during a run, because the loop takes entries
 * from the shared queue under its lock one at a time. stop only marks the run as canceling, and
 * isCancel then reports true. Each run releases the ConnectManager, then calls onResult, returns
 * to the idle state and calls onStop.
 */
package com.prirevan.gooddriver.obd.vehicle;

import com.prirevan.gooddriver.obd.command.DATA_ALL;
import com.prirevan.gooddriver.obd.connect.ConnectError;
import com.prirevan.gooddriver.obd.connect.DeviceConnect;
import com.prirevan.gooddriver.obd.exception.CanceledChannelException;
import com.prirevan.gooddriver.obd.exception.ChannelTimeOutException;
import com.prirevan.gooddriver.obd.manager.ConnectManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 依次向设备发送一组命令，每条命令的结果通过 onUpdate 通知
 */
public class VehicleDeviceSend extends VehicleChannelImpl {

    public interface OnVehicleDeviceSendListener extends VehicleChannel.VehicleChannelListener {
        void onUpdate(DATA_ALL data);

        void onEndQueue();

        /**
         * @param error null 表示全部发送成功
         */
        void onResult(ConnectError error);
    }

    /**
     * Run state: NONE while idle, DOING while start drains the queue, and CANCELING after stop
     * until that run ends.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_DOING = 1;
    private static final int STATE_CANCELING = 2;
    private volatile int mState = STATE_NONE;
    private final Object mStateLock = new Object();

    private final List<DATA_ALL> mQueue = new ArrayList<>();
    private OnVehicleDeviceSendListener mListener = null;

    public void setOnVehicleDeviceSendListener(OnVehicleDeviceSendListener listener) {
        mListener = listener;
    }

    public VehicleDeviceSend(DeviceConnect deviceConnect) {
        super(deviceConnect);
    }

    public VehicleDeviceSend(VehicleConnect vehicleConnect) {
        super(vehicleConnect);
    }

    public void add(DATA_ALL data) {
        synchronized (mQueue) {
            mQueue.add(data);
        }
    }

    @Override
    protected boolean isCancel() {
        // True once stop has moved the state off DOING, or whenever the listener reports a cancel.
        return mState != STATE_DOING || (mListener != null && mListener.isCancel());
    }

    @Override
    public boolean start() {
        synchronized (mStateLock) {
            // A second start while a run is active or canceling returns false without sending
            // anything.
            if (mState != STATE_NONE) return false;
            mState = STATE_DOING;
        }
        if (mListener != null) mListener.onStart(this);
        ConnectError error = null;
        try {
            while (true) {
                DATA_ALL data;
                synchronized (mQueue) {
                    // The queue is checked again on each pass, so commands added mid-run are also
                    // sent. The lock is held only while taking an entry, not while sending it.
                    if (mQueue.isEmpty()) break;
                    data = mQueue.remove(0);
                }
                sendCommand(data);
                if (mListener != null) mListener.onUpdate(data);
            }
            // Reached only when the queue empties without an exception. On cancel or error,
            // entries not yet taken stay queued for the next start.
            if (mListener != null) mListener.onEndQueue();
        } catch (CanceledChannelException e) {
            error = ConnectError.CanceledException;
        } catch (ChannelTimeOutException e) {
            error = ConnectError.ChannelTimeOutException;
        } catch (Exception e) {
            error = ConnectError.ChannelIOException;
        } finally {
            // The release runs on success and on every caught failure, before the listener hears
            // the result.
            ConnectManager.getInstance().release();
        }
        // error stays null only if every command was sent. The return value is true whatever the
        // outcome.
        if (mListener != null) mListener.onResult(error);
        synchronized (mStateLock) {
            mState = STATE_NONE;
        }
        if (mListener != null) mListener.onStop(this);
        return true;
    }

    @Override
    public boolean stop() {
        synchronized (mStateLock) {
            if (mState == STATE_DOING) {
                // Returns false when no run is active. It does not interrupt the command being
                // sent; it only changes what isCancel reports.
                mState = STATE_CANCELING;
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean isDoing() {
        synchronized (mStateLock) {
            return mState == STATE_DOING;
        }
    }
}
