/*
 * Opens and owns one TCP socket to the box for the base connection class. Its connect and close
 * hooks drive a small state machine in mConnectState, guarded by mStateLock: 0 idle, 1 connecting,
 * 2 connected, and 3 close requested while a connect is in flight. connectSocket runs the blocking
 * connect outside the lock and then checks the state again, so a closeSocket that lands
 * mid-connect turns the result into a cancellation. The read and write methods work on a local
 * copy of the stream field and close the connection on any I/O failure. The adapter enable/disable
 * hooks succeed at once, as there is no radio to switch on.
 */
package com.prirevan.gooddriver.obd.connect;

import android.content.Context;

import com.prirevan.gooddriver.obd.log.LogAgent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * WIFI连接：与盒子的TCP连接
 */
public class DeviceConnectWifi extends DeviceConnect {

    /**
     * Milliseconds given to Socket.connect; a host that does not answer within 5 seconds fails
     * with ConnectFailed.
     */
    private static final int CONNECT_TIME_OUT = 5000;

    private final String mHost;
    private final int mPort;

    private Socket mSocket = null;
    private InputStream mInputStream = null;
    private OutputStream mOutputStream = null;
    private Channel mChannel = null;

    public DeviceConnectWifi(Context context, String host, int port) {
        super(context);
        mHost = host;
        mPort = port;
    }

    @Override
    public synchronized Channel getChannel() {
        // Created on first request and reused afterwards, so every caller shares one
        // ChannelConnect for this connection; synchronized stops two threads from creating two.
        if (mChannel == null) mChannel = new ChannelConnect(this);
        return mChannel;
    }

    @Override
    ConnectError connectSocket() {
        synchronized (mStateLock) {
            // A second concurrent connect is rejected with an exception, while a call on an
            // already connected socket (state 2) returns success without reconnecting and without
            // firing onConnectStart.
            if (mConnectState == 1) throw new IllegalStateException("cannot call connect() while connecting");
            if (mConnectState == 2) return null;
            mConnectState = 1;
        }
        onConnectStart();
        Socket socket = new Socket();
        try {
            if (mHost == null) throw new IOException("host is null");
            // Blocks for up to CONNECT_TIME_OUT with the state lock released, so closeSocket can
            // still run and mark state 3.
            socket.connect(new InetSocketAddress(mHost, mPort), CONNECT_TIME_OUT);
            synchronized (mStateLock) {
                // State 3 here means closeSocket ran during the connect, so the new socket is
                // closed and the result reported as canceled instead of being published.
                if (mConnectState == 3 || isCancel()) {
                    socket.close();
                    mConnectState = 0;
                    return ConnectError.CanceledException;
                }
                // Socket, streams and state 2 are set together under the lock, so closeSocket
                // never sees a half-set connection.
                mSocket = socket;
                mInputStream = socket.getInputStream();
                mOutputStream = socket.getOutputStream();
                mConnectState = 2;
            }
            return null;
        } catch (IOException e) {
            LogAgent.writeLog("connect " + mHost + ":" + mPort + " failed " + e);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            synchronized (mStateLock) {
                // An I/O failure after a close request is reported as a cancellation rather than a
                // connect failure.
                boolean canceled = mConnectState == 3;
                mConnectState = 0;
                return canceled ? ConnectError.CanceledException : ConnectError.ConnectFailed;
            }
        } finally {
            // Paired with onConnectStart above; runs after success, cancel and failure alike.
            onConnectStop();
        }
    }

    @Override
    void closeSocket() {
        synchronized (mStateLock) {
            // Closing during a connect cannot interrupt the blocking call; it only leaves state 3
            // for connectSocket to act on when the connect returns.
            if (mConnectState == 1) {
                mConnectState = 3;
                return;
            }
            // Idle (0) and already-flagged (3) states need nothing more.
            if (mConnectState != 2) return;
            try {
                if (mSocket != null) mSocket.close();
            } catch (IOException ignored) {
            }
            mSocket = null;
            mInputStream = null;
            mOutputStream = null;
            mConnectState = 0;
        }
    }

    @Override
    void _write(byte[] data) throws IOException {
        // Reads the field once into a local, so a concurrent closeSocket that nulls it cannot
        // cause a NullPointerException between the check and the write.
        OutputStream out = mOutputStream;
        if (out == null) throw new IOException("outputStream no exist");
        try {
            out.write(data);
            out.flush();
        } catch (IOException e) {
            // A failed write tears down the connection through close() before rethrowing, so later
            // calls fail at once with "outputStream no exist".
            close();
            throw e;
        }
    }

    @Override
    int _read(byte[] buffer, int offset, int length) throws IOException {
        InputStream in = mInputStream;
        if (in == null) throw new IOException("inputStream no exist");
        try {
            // Returns the stream's byte count, or -1 at end of stream; -1 does not close the
            // connection.
            return in.read(buffer, offset, length);
        } catch (IOException e) {
            close();
            throw e;
        }
    }

    @Override
    int _read() throws IOException {
        InputStream in = mInputStream;
        if (in == null) throw new IOException("inputStream no exist");
        try {
            return in.read();
        } catch (IOException e) {
            close();
            throw e;
        }
    }

    /**
     * WIFI 没有需要打开的适配器
     */
    @Override
    boolean enable() {
        return true;
    }

    @Override
    boolean enableIfNeed() {
        return true;
    }

    @Override
    boolean disable() {
        return true;
    }

    @Override
    boolean disableIfNeed() {
        return true;
    }

    @Override
    boolean cancelEnablingOrDisablingIfNeed() {
        return false;
    }

    @Override
    public boolean removeBond() {
        return false;
    }

    @Override
    public String getAddress() {
        // Host and port joined by a colon, for example host h and port 35000 give "h:35000".
        return mHost + ":" + mPort;
    }

    @Override
    public int getType() {
        return TYPE_WIFI;
    }
}
