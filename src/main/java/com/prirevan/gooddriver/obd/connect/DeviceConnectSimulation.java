/*
 * Simulates a device connection with no transport. It runs the same state machine as the Bluetooth
 * variant (0 idle, 1 connecting, 2 connected, 3 cancelled) guarded by mStateLock. A connect waits
 * up to about three seconds in 100 ms steps and then becomes connected unless it was cancelled.
 * Data flows through the ChannelSimulation built over this object, while the raw byte I/O methods
 * throw UnsupportedOperationException, and the enable/disable hooks always return true.
 */
package com.prirevan.gooddriver.obd.connect;

import android.content.Context;

import com.prirevan.gooddriver.obd.exception.CanceledConnectException;
import com.prirevan.gooddriver.obd.log.LogAgent;

import java.io.IOException;

public final class DeviceConnectSimulation extends DeviceConnect
{
    // 0: 未连接, 1: 连接中, 2: 已连接, 3: 已取消
    private int mConnectState = 0;
    private final Object mStateLock = new Object();
    private final Channel mChannel;

    public DeviceConnectSimulation(Context context)
    {
        super(context);
        // One channel per instance, created with this connection so it can query the connection's
        // state.
        mChannel = new ChannelSimulation(this);
    }

    @Override
    protected boolean isCancel()
    {
        return super.isCancel() || mConnectState == 3;
    }

    /**
     * Does no adapter work here and only reports whether a connect is in progress.
     */
    @Override
    boolean cancelEnablingOrDisablingIfNeed()
    {
        return mConnectState == 1;
    }

    @Override
    public Channel getChannel()
    {
        return mChannel;
    }

    @Override
    ConnectError connectSocket()
    {
        return _connect();
    }

    /**
     * Returns null on success or when already connected, and throws IllegalStateException while in
     * state 1. Any other exception becomes ConnectFailed.
     */
    private ConnectError _connect()
    {
        synchronized (mStateLock)
        {
            if (mConnectState == 1)
            {
                throw new IllegalStateException("cannot call connect() while connecting");
            }

            if (mConnectState == 2)
            {
                return null;
            }
            else
            {
                mConnectState = 1;
            }
        }

        ConnectError connectError = null;

        try
        {
            onConnectStart();

            _connectSocket();
        }
        catch (Exception e)
        {
            e.printStackTrace();

            // Only state 1 is reset to 0, so a cancel already recorded as 3 stays visible.
            synchronized (mStateLock)
            {
                if (mConnectState == 1)
                {
                    mConnectState = 0;
                }
            }

            if (e instanceof CanceledConnectException)
            {
                connectError = ConnectError.CanceledException;
            }
            else
            {
                connectError = ConnectError.ConnectFailed;
            }
        }
        finally
        {
            onConnectStop();
        }

        if (connectError != null)
        {
            LogAgent.writeLog("connect failed " + connectError.getErrorCode());
        }
        return connectError;
    }

    private void _connectSocket() throws CanceledConnectException
    {
        if (isCancel())
        {
            synchronized (mStateLock)
            {
                if (mConnectState == 1)
                {
                    mConnectState = 3;
                }
            }
        }

        if (mConnectState == 3)
        {
            throw new CanceledConnectException("connect canceled");
        }

        // Waits at most 30 × 100 ms = 3 s. It leaves early when cancel or closeSocket moves the
        // state off 1, or when the base class reports a cancel.
        for (int i = 0; i < 30; i++)
        {
            if (mConnectState != 1 || isCancel())
            {
                break;
            }

            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }

        if (isCancel())
        {
            synchronized (mStateLock)
            {
                if (mConnectState == 1)
                {
                    mConnectState = 3;
                }
            }
        }

        // A cancel that arrived during the wait wins over the transition to connected.
        synchronized (mStateLock)
        {
            if (mConnectState == 3)
            {
                throw new CanceledConnectException("connect canceled");
            }
            mConnectState = 2;
        }
    }

    /**
     * In state 1 it marks the connect cancelled so the wait loop exits; in state 2 it simply
     * returns to 0.
     */
    @Override
    void closeSocket()
    {
        synchronized (mStateLock)
        {
            if (mConnectState == 1)
            {
                cancelEnablingOrDisablingIfNeed();
                mConnectState = 3;
            }
            else if (mConnectState == 2)
            {
                mConnectState = 0;
            }
        }
    }

    @Override
    public boolean cancel()
    {
        synchronized (mStateLock)
        {
            if (mConnectState == 1)
            {
                cancelEnablingOrDisablingIfNeed();
                mConnectState = 3;
                return true;
            }
            else
            {
                return false;
            }
        }
    }

    @Override
    public boolean isConnected()
    {
        synchronized (mStateLock)
        {
            return mConnectState == 2;
        }
    }

    @Override
    public int getConnectState()
    {
        return mConnectState;
    }

    /**
     * The raw byte I/O methods throw UnsupportedOperationException; data flows through getChannel
     * instead.
     */
    @Override
    void _write(byte[] data) throws IOException
    {
        throw new UnsupportedOperationException("");
    }

    @Override
    int _read(byte[] buffer, int offset, int length) throws IOException
    {
        throw new UnsupportedOperationException("");
    }

    @Override
    int _read() throws IOException
    {
        throw new UnsupportedOperationException("");
    }

    @Override
    boolean disable()
    {
        return true; // 返回true就表示可以继续下步操作
    }

    @Override
    boolean disableIfNeed()
    {
        return true; // 返回true就表示可以继续下步操作
    }

    @Override
    boolean enable()
    {
        return true; // 返回true就表示可以继续下步操作
    }

    @Override
    boolean enableIfNeed()
    {
        return true; // 返回true就表示可以继续下步操作
    }

    @Override
    public boolean removeBond()
    {
        return false;
    }

    @Override
    public String getAddress()
    {
        return "00:00:00:00:00:00";
    }

    /**
     * Type -1 distinguishes this connection from the Bluetooth one, which reports 1.
     */
    @Override
    public int getType()
    {
        return -1;
    }
}
