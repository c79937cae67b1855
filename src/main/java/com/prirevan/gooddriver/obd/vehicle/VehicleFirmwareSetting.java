/*
 * Keeps a CAN configuration session open. start() runs on the caller's thread, initialises the
 * data format, then loops sending whichever CAN_AT_WF command addCommand last supplied, followed
 * each round by a CAN_AT_CF check, until stop() or an error ends the loop. addCommand and stop()
 * share mStateLock with the loop so they can be called from other threads, and the connection is
 * released and onStop called when start() returns.
 */
package com.prirevan.gooddriver.obd.vehicle;

import com.prirevan.gooddriver.obd.command.CAN_AT_CF;
import com.prirevan.gooddriver.obd.command.CAN_AT_WF;
import com.prirevan.gooddriver.obd.connect.ConnectError;
import com.prirevan.gooddriver.obd.connect.DeviceConnect;
import com.prirevan.gooddriver.obd.exception.CanceledChannelException;
import com.prirevan.gooddriver.obd.exception.ChannelTimeOutException;
import com.prirevan.gooddriver.obd.log.LogAgent;
import com.prirevan.gooddriver.obd.manager.ConnectManager;
import com.prirevan.gooddriver.util.ErrorHandler;

/**
 * CAN车型通道传输数据类
 * <p>传输数据的方法：addCommand(CAN_AT_WF)
 *
 */
public class VehicleFirmwareSetting extends VehicleChannelImpl
{
    private static final String TAG = "VehicleCheck";

    public interface OnVehicleFirmwareSettingListener extends VehicleChannel.VehicleChannelListener
    {
        /**
         * 设置时失败
         */
        public void onError(ConnectError ce);

        public void onUpdateStart(CAN_AT_WF mCurCommand);

        public void onUpdateStop(CAN_AT_WF mCurCommand);
    }

    private static final int STATE_NONE = 0;// 初始状态，可开始
    private static final int STATE_DOING = 1;// 正在传输中
    private static final int STATE_CANCELING = 2;// 取消中，如果该状态下调start()，会忽略start

    private volatile int mState = STATE_NONE;
    private final Object mStateLock = new Object();

    public VehicleFirmwareSetting(DeviceConnect dc)
    {
        super(dc);
    }

    @Override
    protected boolean isCancel()
    {
        // True after stop() or when the listener asks to cancel, including before any start.
        return mState != STATE_DOING || (mListener != null && mListener.isCancel());
    }

    @Override
    public boolean stop()
    {
        synchronized (mStateLock)
        {
            if (mState == STATE_DOING)
            {
                mState = STATE_CANCELING;
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean isDoing()
    {
        synchronized (mStateLock)
        {
            return mState == STATE_DOING;
        }
    }

    private OnVehicleFirmwareSettingListener mListener = null;

    /**
     * Holds at most one pending command: a second addCommand before the loop takes the first
     * replaces it, so only the newest is sent.
     */
    private CAN_AT_WF mLastCommand = null;

    public void addCommand(CAN_AT_WF command)
    {
        synchronized (mStateLock)
        {
            mLastCommand = command;
        }
    }

    @Override
    public boolean start()
    {
        logDebug("start");

        synchronized (mStateLock)
        {
            // Returns false with no callbacks when a run is active or still canceling.
            if (mState != STATE_NONE)
                return false;
            mState = STATE_DOING;
        }

        if (mListener != null)
            mListener.onStart(this);

        try
        {
            initDataFormat();//发送数据前，首先初始化数据格式

            // Ends normally once stop() sets CANCELING, so a stopped run gets no onError.
            while (mState == STATE_DOING)
            {
                // Read without the lock as a quick check, then taken and cleared together under
                // the lock so each command is sent at most once.
                if (mLastCommand != null)
                {
                    CAN_AT_WF command;
                    synchronized (mStateLock)
                    {
                        command = mLastCommand;
                        mLastCommand = null;
                    }

                    if (command != null)
                    {
                        if (mListener != null)
                            mListener.onUpdateStart(command);//配置开始回调

                        sendCommand(command);//发送配置指令

                        if (mListener != null)
                            mListener.onUpdateStop(command);//配置结束回调

                        //为当前线程延时一定时间
                        Thread.sleep(100);
                    }
                }

                // Runs every round even when no command was pending, so the format check repeats
                // about every 200 ms while idle.
                sendCommand(new CAN_AT_CF());//再次验证数据格式，是否匹配

                //为当前线程延时一定时间
                Thread.sleep(200);
            }
        } catch (Exception e)
        {
            LogAgent.writeLog(TAG + ErrorHandler.getErrorMessage(e));

            if (mListener != null)
            {
                // Only cancel and timeout get their own codes; every other exception, including an
                // interrupted sleep, is reported as ChannelIOException.
                if (e instanceof CanceledChannelException)
                    mListener.onError(ConnectError.CanceledException);
                else if (e instanceof ChannelTimeOutException)
                    mListener.onError(ConnectError.ChannelTimeOutException);
                else
                    mListener.onError(ConnectError.ChannelIOException);
            }
        } finally
        {
            ConnectManager.getInstance().release();//释放连接
        }

        // The state returns to NONE only after the connection is released, after which the object
        // can be started again.
        synchronized (mStateLock)
        {
            mState = STATE_NONE;
        }

        if (mListener != null)
            mListener.onStop(this);

        logDebug("stop");
        return true;
    }

    /**
     * 可设置本类的回调监听
     *
     * @param l
     */
    public void setOnVehicleFirmwareSettingListener(OnVehicleFirmwareSettingListener l)
    {
        this.mListener = l;
    }

    private static void logDebug(String str)
    {
        LogAgent.d(TAG, str);
    }
}
