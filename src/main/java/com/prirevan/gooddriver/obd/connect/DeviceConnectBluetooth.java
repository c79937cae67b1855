/*
 * Opens an RFCOMM socket to a Bluetooth device and exposes its streams for byte reads and writes.
 * connectSocket runs _connect, which claims the connecting state, turns the adapter on if needed
 * and stops discovery. It then calls _connectSocket, which picks the UUID or channel path and
 * retries after 2-second pauses. _connectByUUID and _connectByPort publish the socket and streams
 * only if no cancel arrived. mConnectState, guarded by mStateLock, is shared with cancel and
 * closeSocket, which can abort a connect (state 3) or tear down an open socket (back to 0) from
 * another thread.
 */
package com.prirevan.gooddriver.obd.connect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Build;

import com.prirevan.gooddriver.obd.config.ConnectConfig;
import com.prirevan.gooddriver.obd.exception.CanceledConnectException;
import com.prirevan.gooddriver.obd.log.LogAgent;
import com.prirevan.gooddriver.util.ErrorHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class DeviceConnectBluetooth extends BluetoothConnect
{
    private final static String TAG = "DeviceConnectBluetooth";
    /**
     * Every log line of this class goes through LogAgent.writeLog, not the TAG-based LogAgent.e.
     */
    private static void _WriteLog(String log)
    {
        LogAgent.writeLog(log);
    }

    // 使用UUID连接的最大计数
    private final static int MAX_CONNECT_USE_UUID_COUNT = 3;

    /**
     * Fixed UUID passed to createRfcommSocketToServiceRecord on the service-record path.
     */
    private final static UUID mUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Computed once at class load from the OS release and model. When true, every attempt takes
     * the UUID path whatever the stored counter holds.
     */
    private final static boolean CONNECT_USE_UUID = isUseUUID();

    /**
     * mSocket and both streams are set only together with state 2 inside mStateLock, and
     * closeSocket clears them. _write and _read copy the stream to a local first, so a concurrent
     * close leaves them holding either the old stream or null.
     */
    private BluetoothSocket mSocket = null;
    private OutputStream mOutputStream = null;
    private InputStream mInputStream = null;
    // 0: 未连接, 1: 连接中, 2: 已连接, 3: 已取消
    private int mConnectState = 0;
    /**
     * Guards mConnectState transitions so that connect, cancel, closeSocket and isConnected see
     * one consistent state.
     */
    private final Object mStateLock = new Object();
    /**
     * RFCOMM channel for _connectByPort. Only 1 to 30 is tried; any other value makes
     * _connectSocket fall back to the UUID path.
     */
    private final int mPort;
    /**
     * After a UUID success, later connects on this instance stay on the UUID path. A port success
     * clears the flag.
     */
    private boolean connectSucceedByUUID = false;

    @Override
    protected boolean isCancel()
    {
        // A connect counts as cancelled either by the base class's own flag or by state 3, which
        // cancel and closeSocket set.
        return super.isCancel() || mConnectState == 3;
    }

    public DeviceConnectBluetooth(Context context, BluetoothAdapter bluetoothAdapter, BluetoothDevice bluetoothDevice, String uuid, int port)
    {
        super(context, bluetoothAdapter, bluetoothDevice, uuid);

        mPort = port;
    }

    @Override
    ConnectError connectSocket()
    {
        // Auto-connect makes one attempt and a manual connect allows three. The count also steers
        // the path: with 3, the first try uses the counter/port rules, the retry with 2 is even
        // and forces UUID, and the last try with 1 uses the counter rules again.
        return _connect(isAutoConnect() ? 1 : 3);
    }

    /**
     * Returns null on success or when already connected, and throws IllegalStateException while in
     * state 1. The method lock serialises callers, including the reconnect from _read, which
     * re-enters on the same thread.
     */
    private synchronized ConnectError _connect(int maxCount)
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

        // When the adapter cannot be enabled, a still-connecting state is reset to 0 and reported
        // as ConnectCannotOpenBluetooth. A cancel that arrived meanwhile leaves state 3 and is
        // reported as CanceledException.
        if (enableIfNeed())
        {
            onConnectStart();

            // The pair receiver lives only for this attempt; the finally block unregisters it and
            // calls onConnectStop on success and failure alike.
            BroadcastReceiver pairReceiver = registerPairReceiver();
            // Discovery is stopped first because a running scan interferes with RFCOMM connects on
            // the platform.
            mBluetoothAdapter.cancelDiscovery();

            try
            {
                _connectSocket(maxCount);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // Only state 1 is reset to 0. A state 3 set by cancel stays, so isCancel keeps
                // answering true.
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
                    // Manual connects also log the full error, while auto-connect stays quiet and
                    // only the error code is logged below.
                    connectError = getConnectError(e.getMessage());
                    if (!isAutoConnect())
                    {
                        _WriteLog("connect " + mBluetoothDevice.getAddress() + " failed\r\n" + ErrorHandler.getErrorMessage(e));
                    }
                }
            }
            finally
            {
                unregisterPairReceiver(pairReceiver);
                onConnectStop();
            }
        }
        else
        {
            synchronized (mStateLock)
            {
                if (mConnectState == 1)
                {
                    connectError = ConnectError.ConnectCannotOpenBluetooth;
                    mConnectState = 0;
                }
                else if (mConnectState == 3)
                {
                    connectError = ConnectError.CanceledException;
                }
                else
                {
                    connectError = ConnectError.ConnectCannotOpenBluetooth;
                }
            }
        }

        if (connectError != null)
        {
            _WriteLog("connect failed " + connectError.getErrorCode());
        }
        return connectError;
    }

    /**
     * Maps exact exception messages to error categories, and a null or unknown message gives
     * ConnectFailed. For example, "No route to host" gives ConnectBluetoothOff and "Host is down"
     * gives ConnectFailedNormal.
     */
    private static ConnectError getConnectError(String message)
    {
        if (message == null)
        {
            return ConnectError.ConnectFailed;
        }
        else if (message.equals("Permission denied"))
        {
            return ConnectError.ConnectPermissionDenied;
        }
        else if (message.equals("No route to host") || message.equals("Bluetooth is off"))
        {
            return ConnectError.ConnectBluetoothOff;
        }
        else if (message.equals("bt socket connect failed"))
        {
            return ConnectError.ConnectBluetoothError;
        }
        else if (message.equals("read failed, socket might closed or timeout, read ret: -1")
                || message.equals("[JSR82] connect: Connection is not created (failed or aborted).")
                || message.equals("Host is down")
                || message.equals("Connection refused"))
        {
            return ConnectError.ConnectFailedNormal;
        }

        return ConnectError.ConnectFailed;
    }

    /**
     * Chooses a path per attempt, using a UUID counter that ConnectConfig persists across
     * connects. Example: counter 0, port 5, odd maxCount takes the port path, and success resets
     * the counter to 0. With port 0 it uses UUID and stores 1. Once the counter has reached 3, the
     * else branch always uses UUID.
     */
    private void _connectSocket(int maxCount) throws CanceledConnectException, IOException
    {
        try
        {
            if ((CONNECT_USE_UUID || connectSucceedByUUID || (maxCount % 2) == 0))
            {
                _connectByUUID();
                int curCount = ConnectConfig.getUuidCount(mContext);
                // The cap keeps the stored counter at most MAX_CONNECT_USE_UUID_COUNT after a UUID
                // success.
                if (curCount < MAX_CONNECT_USE_UUID_COUNT)
                {
                    ConnectConfig.setUuidCount(mContext, curCount + 1);
                }
            }
            else
            {
                int curCount = ConnectConfig.getUuidCount(mContext);
                if (curCount >= MAX_CONNECT_USE_UUID_COUNT)
                {
                    _connectByUUID();
                }
                else if (mPort > 0 && mPort < 31)
                {
                    _connectByPort(mPort);
                    if (curCount != 0)
                    {
                        ConnectConfig.setUuidCount(mContext, 0);
                    }
                }
                else
                {
                    _connectByUUID();
                    // Reached only with curCount below 3, so the stored value stays at most 3.
                    ConnectConfig.setUuidCount(mContext, curCount + 1);
                }
            }
        }
        catch (IOException e)
        {
            if (!isAutoConnect())
            {
                _WriteLog("connect " + mBluetoothDevice.getAddress() + " failed\r\n" + ErrorHandler.getErrorMessage(e));
            }

            // Each retry recurses with one less remaining attempt after a 2-second pause; an
            // interrupted sleep is ignored and the retry still runs. The IOException of the last
            // attempt propagates to _connect.
            if ((maxCount - 1) > 0)
            {
                try
                {
                    Thread.sleep(2000);
                }
                catch (InterruptedException e1)
                {
                }
                _connectSocket(maxCount - 1);
            }
            else
            {
                throw e;
            }
        }

    }

    /**
     * Checks for cancel before creating the socket and again after the blocking connect() returns,
     * because cancel or closeSocket can run on another thread during the connect. The finally
     * block closes the temporary socket unless state 2 was reached, so a cancelled or failed
     * attempt leaves no open socket behind.
     */
    private void _connectByUUID() throws CanceledConnectException, IOException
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

        BluetoothSocket tmpSocket = null;

        if (mConnectState == 3)
        {
            throw new CanceledConnectException("connect canceled");
        }

        tmpSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(mUUID);

        try
        {
            tmpSocket.connect();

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

            // The state change and the publishing of the streams share one lock section, so
            // closeSocket sees either none of them or all of them.
            synchronized (mStateLock)
            {
                if (mConnectState == 3)
                {
                    throw new CanceledConnectException("connect canceled");
                }

                mConnectState = 2;

                mSocket = tmpSocket;

                mInputStream = mSocket.getInputStream();
                mOutputStream = mSocket.getOutputStream();
            }

            connectSucceedByUUID = true;
            _WriteLog("connect " + mBluetoothDevice.getAddress() + " succeed use uuid");
        }
        finally
        {
            // 如果没有成功连接，那么关闭socket
            if (mConnectState != 2)
            {
                tmpSocket.close();
            }
        }

    }

    /**
     * Same sequence as _connectByUUID, but the socket is built for an explicit channel. A creation
     * failure comes back as IOException and so feeds the retry logic.
     */
    private void _connectByPort(int port) throws CanceledConnectException, IOException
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

        BluetoothSocket tmpSocket = null;

        if (mConnectState == 3)
        {
            throw new CanceledConnectException("connect canceled");
        }

        tmpSocket = createRfcommSocket(mBluetoothDevice, port);

        try
        {
            tmpSocket.connect();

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

            synchronized (mStateLock)
            {
                if (mConnectState == 3)
                {
                    throw new CanceledConnectException("connect canceled");
                }

                mConnectState = 2;

                mSocket = tmpSocket;

                mInputStream = mSocket.getInputStream();
                mOutputStream = mSocket.getOutputStream();
            }

            // Clearing the flag lets the next connect return to the counter and port rules.
            connectSucceedByUUID = false;
            _WriteLog("connect " + mBluetoothDevice.getAddress() + " succeed use port " + port);
        }
        finally
        {
            // 如果没有成功连接，那么关闭socket
            if (mConnectState != 2)
            {
                tmpSocket.close();
            }
        }

    }

    /**
     * In state 1 it only marks the connect cancelled; the running attempt notices this at its next
     * check and closes its own temporary socket. In state 2 it closes the streams and the socket,
     * prints and ignores each failure, and returns to 0. States 0 and 3 are left untouched.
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
                _WriteLog("DeviceConnectBluetooth socket close by thread " + Thread.currentThread());
                if (mInputStream != null)
                {
                    try
                    {
                        mInputStream.close();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    mInputStream = null;
                }

                if (mOutputStream != null)
                {
                    try
                    {
                        mOutputStream.close();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    mOutputStream = null;
                }

                if (mSocket != null)
                {
                    try
                    {
                        mSocket.close();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    mSocket = null;
                }

                mConnectState = 0;
            }
        }
    }

    /**
     * Returns true only when a connect was in progress and has now been marked cancelled.
     */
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
        // Returns the raw code (0 idle, 1 connecting, 2 connected, 3 cancelled) without taking
        // mStateLock.
        return mConnectState;
    }

    /**
     * A failed write calls close() and then rethrows, so the caller sees the original exception.
     */
    @Override
    void _write(byte[] data) throws IOException
    {
        OutputStream outputStream = mOutputStream;
        if (outputStream == null)
        {
            throw new IOException("outputStream no exist");
        }

        try
        {
            outputStream.write(data);
        }
        catch (IOException e)
        {
            _WriteLog("DeviceConnectBluetooth write " + e);

            close();
            throw e;
        }
    }

    /**
     * On a read error with auto-reconnect and a socket still set, it closes the socket and tries
     * one _connect(1). If that succeeds it returns -1 with no data. Otherwise, or without
     * auto-reconnect, it calls close() and rethrows.
     */
    @Override
    int _read(byte[] buffer, int offset, int length) throws IOException
    {
        InputStream inputStream = mInputStream;
        if (inputStream == null)
        {
            throw new IOException("inputStream no exist");
        }

        try
        {
            return inputStream.read(buffer, offset, length);
        }
        catch (IOException e)
        {
            _WriteLog("DeviceConnectBluetooth read " + e);
            LogAgent.e(TAG, "read", e);

            if(isAutoReconnect())
            {
                boolean socketOpen = false;
                synchronized (mStateLock)
                {
                    socketOpen = mSocket != null;
                }
                if (socketOpen)
                {
                    closeSocket();

                    if (_connect(1) == null)
                    {
                        _WriteLog("DeviceConnectBluetooth reconnect succeed");
                        return -1;// 重连成功，本次读取没有有效数据
                    }
                }
            }

            close();
            throw e;
        }
    }

    /**
     * The single-byte read never reconnects; any IOException calls close() and is rethrown.
     */
    @Override
    int _read() throws IOException
    {
        InputStream inputStream = mInputStream;
        if (inputStream == null)
        {
            throw new IOException("inputStream no exist");
        }

        try
        {
            return inputStream.read();
        }
        catch (IOException e)
        {
            LogAgent.e(TAG, "read byte", e);
            close();
            throw e;
        }
    }

    /**
     * True only for listed model names on releases 4.4.2 and 4.2.2. Any exception while reading
     * the build fields yields false.
     */
    private static boolean isUseUUID()
    {
        boolean ret = false;

        try
        {
            final String SDK_V = Build.VERSION.RELEASE;
            final String MODEL = Build.MODEL;

            if (SDK_V.equals("4.4.2"))
            {
                if (MODEL.equals("2014501"))
                {
                    ret = true;
                }
                else if (MODEL.equals("NOMI L003"))
                {
                    ret = true;
                }
                else if (MODEL.equals("MX9"))
                {
                    ret = true;
                }
                else if (MODEL.equals("Lenovo A808t"))
                {
                    ret = true;
                }
                else if (MODEL.contains("HUAWEI G750-T"))
                {
                    ret = true;
                }
            }
            else if (SDK_V.equals("4.2.2"))
            {
                if (MODEL.equals("HM NOTE 1TD"))
                {
                    ret = true;
                }
                else if (MODEL.contains("HUAWEI G750-T"))
                {
                    ret = true;
                }
            }
        }
        catch (Exception e)
        {
        }

        return ret;
    }

    /**
     * Type code 1 marks this transport; the simulated connection reports -1.
     */
    @Override
    public int getType()
    {
        return 1;
    }

    /**
     * Wraps any failure from BluetoothUtil as an IOException, so _connectSocket treats it like a
     * failed connect and retries.
     */
    private static BluetoothSocket createRfcommSocket(BluetoothDevice device, int port) throws IOException
    {
        try
        {
            return BluetoothUtil.createRfcommSocket(device, port);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new IOException("create socket failed");
        }
    }
}
