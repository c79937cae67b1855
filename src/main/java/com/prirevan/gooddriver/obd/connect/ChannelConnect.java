/*
 * Runs text commands over a live device connection and collects the replies through a background
 * reader thread. sendCommand and readResult lazily create one ChannelHandler, which owns that
 * thread. The caller writes the command, unblocks the reader, and waits on a shared monitor until
 * the reader publishes a reply or the timeout passes. A reply ends with the read that brings a '>'
 * byte, with a read that yields nothing, or after 1024 bytes. With no reply text, the handler may
 * wait for a reconnect and resend once, and it otherwise closes the connection and throws a
 * timeout.
 */
package com.prirevan.gooddriver.obd.connect;

import com.prirevan.gooddriver.obd.command.DATA_ALL;
import com.prirevan.gooddriver.obd.exception.ChannelIOException;
import com.prirevan.gooddriver.obd.exception.ChannelTimeOutException;
import com.prirevan.gooddriver.obd.log.LogAgent;

import java.io.IOException;

/**
 * 真实通道连接
 *
 */
public final class ChannelConnect extends Channel {
    private static final boolean DEBUG = false;
    private static final boolean LOG = false;

    private static final String TAG = "ChannelConnect";

    private static void _D(String msg) {
        LogAgent.d(TAG, msg);
    }

    private static void _WriteLog(String msg) {
        LogAgent.writeLog(msg);
    }

    private ChannelHandler mChannelHandler;

    /**
     * The effective timeout is the smaller of the channel timeout and the command's own limit; a
     * limit of 0 or less counts as none. For example, a channel timeout of 8000 ms with a limit of
     * 3000 gives 3000, and with a limit of 10000 or 0 gives 8000.
     */
    private long getTimeOutMillis(DATA_ALL data_ALL) {
        long timeOutMillis = getTimeOutMillis();
        if (data_ALL.getTimeOutMillisLimit() > 0 && timeOutMillis > data_ALL.getTimeOutMillisLimit()) {
            timeOutMillis = data_ALL.getTimeOutMillisLimit();
        }
        return timeOutMillis;
    }

    ChannelConnect(DeviceConnect deviceConnect) {
        super(deviceConnect);
    }

    private void writeCommand(DATA_ALL data_ALL) throws IOException {
        // BLE connections pause 5 ms before every write. An interrupt during the pause is
        // swallowed and the write still happens.
        if (mDeviceConnect.getType() == DeviceConnect.TYPE_BLE) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
            }
        }
        // The command is sent with CR LF appended, encoded in the platform default charset.
        mDeviceConnect.write((data_ALL.getCommand() + "\r\n").getBytes());
    }

    /**
     * 读取返回结果，接收到结束符'>'则表示接收结束，若缓冲区已满仍未收到结束符，则继续读取
     */
    private String _readResult() throws IOException {
        // Allows up to 8 chained 128-byte buffers, so one reply holds at most 1024 bytes.
        return _readResult(8);
    }

    private String _readResult(int freeReadTime) throws IOException {
        byte[] buffer = new byte[128];

        int onReadLen;
        int onReadTotalLen = 0;

        boolean readEnd = false;

        try {
            while (onReadTotalLen < buffer.length) {
                onReadLen = mDeviceConnect.read(buffer, onReadTotalLen, buffer.length - onReadTotalLen);

                if (onReadLen > 0) {// 接收到数据
                    onReadTotalLen += onReadLen;
                    // 循环判断是否有结束符号
                    for (int i = onReadTotalLen; i > onReadTotalLen - onReadLen; i--) {
                        // Only the bytes from this read are scanned, newest first. After reads of
                        // 5 and then 3 bytes, the second scan checks indexes 7, 6 and 5. Bytes
                        // after the '>' in the same read stay in the returned string.
                        if (buffer[i - 1] == '>') {
                            readEnd = true;
                            break;
                        }
                    }

                    if (readEnd) {
                        return new String(buffer, 0, onReadTotalLen);
                    }
                } else {// 未接受到数据
                    if (onReadTotalLen == 0) {// 未接受到任何数据
                        return null;
                    }
                    // 已经接收到部分数据，则默认数据已经接收完毕
                    return new String(buffer, 0, onReadTotalLen);
                }
            }

            // A full buffer without '>' continues into a fresh buffer with one level fewer. The
            // level called with 1 returns its 128 bytes without reading on. If the next level gets
            // no data, this buffer alone is returned.
            if (freeReadTime > 1) {
                String restString = _readResult(freeReadTime - 1);
                if (restString != null) {
                    return new String(buffer, 0, onReadTotalLen) + restString;
                }
            }

            return new String(buffer, 0, onReadTotalLen);
        } catch (IOException ex) {
            // Bytes already received are logged before the IOException is rethrown; otherwise they
            // would be lost with the buffer.
            if (onReadTotalLen != 0) {
                _WriteLog("channel readResult return " + new String(buffer, 0, onReadTotalLen));
            }
            throw ex;
        }
    }

    /**
     * 以字节形式读取接收结果
     */
    private byte[] _readBytes(int freeReadTime) throws IOException {
        byte[] buffer = new byte[128];

        int onReadLen;
        int onReadTotalLen = 0;

        boolean readEnd = false;

        try {
            while (onReadTotalLen < buffer.length) {
                onReadLen = mDeviceConnect.read(buffer, onReadTotalLen, buffer.length - onReadTotalLen);

                if (onReadLen > 0) {// 接收到数据
                    onReadTotalLen += onReadLen;
                    // 循环判断是否有结束符号
                    for (int i = onReadTotalLen; i > onReadTotalLen - onReadLen; i--) {
                        if (buffer[i - 1] == '>') {
                            readEnd = true;
                            break;
                        }
                    }
                    if (readEnd) {
                        byte[] result = new byte[onReadTotalLen];
                        System.arraycopy(buffer, 0, result, 0, onReadTotalLen);
                        return result;
                    }
                } else {// 未接受到数据
                    if (onReadTotalLen == 0)// 未接受到任何数据
                        return null;
                    // 已经接收到部分数据，则默认数据已经接收完毕
                    byte[] result = new byte[onReadTotalLen];
                    System.arraycopy(buffer, 0, result, 0, onReadTotalLen);
                    return result;
                }
            }

            if (freeReadTime > 1) {
                byte[] restData = _readBytes(freeReadTime - 1);
                if (restData != null) {
                    byte[] result = new byte[restData.length + onReadTotalLen];
                    System.arraycopy(buffer, 0, result, 0, onReadTotalLen);
                    System.arraycopy(restData, 0, result, onReadTotalLen, restData.length);
                    return result;
                }
            }

            byte[] result = new byte[onReadTotalLen];
            System.arraycopy(buffer, 0, result, 0, onReadTotalLen);
            return result;
        } catch (IOException ex) {
            if (onReadTotalLen != 0) {
                _WriteLog("channel _readBytes return " + new String(buffer, 0, onReadTotalLen));
            }
            throw ex;
        }
    }

    @Override
    public void sendCommand(DATA_ALL data_ALL) throws ChannelTimeOutException, ChannelIOException {
        _sendCommand(data_ALL);
    }

    private void _sendCommand(DATA_ALL data_ALL) throws ChannelTimeOutException, ChannelIOException {
        try {
            _sendCommandImpl(data_ALL);
        } catch (IOException e) {
            throw new ChannelIOException(e);
        }
    }

    private void _sendCommandImpl(DATA_ALL data_ALL) throws ChannelTimeOutException, IOException {
        // The field is read once into a local, so a concurrent release() that nulls it after the
        // check cannot make the final call dereference null.
        ChannelHandler tempHandler = mChannelHandler;
        if (tempHandler == null) {
            // The pause happens only while no handler exists, so only the first command after
            // creation or after a release waits 200 ms.
            if (mDeviceConnect.getType() == DeviceConnect.TYPE_BLE) {// 蓝牙4.0首次发送前先等待一会儿
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // The check is repeated under the channel's lock, so two concurrent first commands
            // start only one handler and one reader thread.
            synchronized (this) {
                if (mChannelHandler == null) {
                    mChannelHandler = new ChannelHandler();
                    mChannelHandler.start();
                }
                tempHandler = mChannelHandler;
            }
        }
        tempHandler.sendCommand(data_ALL);
    }

    @Override
    public String readResult(DATA_ALL data_ALL) throws ChannelIOException {
        return _readResult(data_ALL);
    }

    private String _readResult(DATA_ALL data_ALL) throws ChannelIOException {
        try {
            return _readResultImpl(data_ALL);
        } catch (IOException e) {
            throw new ChannelIOException(e);
        }
    }

    private String _readResultImpl(DATA_ALL data_ALL) throws IOException {
        ChannelHandler tempHandler = mChannelHandler;
        if (tempHandler == null) {
            synchronized (this) {
                if (mChannelHandler == null) {
                    mChannelHandler = new ChannelHandler();
                    mChannelHandler.start();
                }
                tempHandler = mChannelHandler;
            }
        }
        return tempHandler.readResult(data_ALL);
    }

    @Override
    public void release() {
        synchronized (this) {
            if (mChannelHandler != null) {
                // Stopping the reader and dropping the handler means the next command builds a new
                // handler with a new thread.
                mChannelHandler.release();
                mChannelHandler = null;
            }
        }
    }

    /**
     * 频道读写
     *
     */
    private class ChannelHandler {
        /**
         * Pairs the text from one read with the IOException that read threw; either may be null. A
         * non-null instance means the read has finished.
         */
        private class ResponseResult {
            final String resultString;
            final IOException ex;

            public ResponseResult(String resultString, IOException ex) {
                this.resultString = resultString;
                this.ex = ex;
            }

            @Override
            public String toString() {
                return resultString;
            }
        }

        /**
         * Gates the reader thread: after each read it parks until goAhead(). Apart from the first
         * read right after start, at most one read runs per goAhead.
         */
        private class ReadHandler {
            private final static int STATE_WRITE_STOP = 1;// 写结束
            private final static int STATE_READ_STOP = 2;// 读结束

            private boolean isRunning = false;
            private int mReadState = STATE_READ_STOP;
            private final Object mStateLock = new Object();
            private boolean isWait = false;

            ReadHandler() {

            }

            public void start() {
                isRunning = true;
                new Thread() {
                    @Override
                    public void run() {
                        setName("Channel Read Thread");

                        _WriteLog("channel read start");
                        startRead();
                        _WriteLog("channel read stop");
                    }
                }.start();
            }

            private void startRead() {
                // Each pass reads one reply, publishes it even when it is null or failed, then
                // parks. A non-IO exception is published as a null reply with no exception, so the
                // waiting caller wakes instead of timing out.
                while (isRunning) {
                    IOException ioException = null;
                    String resultString = null;
                    try {
                        resultString = _readResult();
                    } catch (IOException e) {
                        _WriteLog("channel IOException " + e);
                        e.printStackTrace();
                        ioException = e;
                    } catch (Exception e) {
                        _WriteLog("channel Exception " + e);
                        e.printStackTrace();
                    }
                    onReadResult(resultString, ioException);
                    waitRead();
                }
            }

            void stopRead() {
                isRunning = false;
                // goAhead() wakes a parked reader so it sees isRunning false and leaves the loop.
                // A reader still inside _readResult leaves only once that call returns.
                goAhead();
            }

            // 读结束的时候用，适用于写完读不完的情况
            private void onReadResult(String readReceive, IOException exception) {
                synchronized (mStateLock) {
                    // The state becomes read-stopped before the reply is handed over. A goAhead()
                    // from the woken caller is therefore recorded after it, and the next waitRead
                    // does not park.
                    mReadState = STATE_READ_STOP;
                }
                ChannelHandler.this.onReadResult(readReceive, exception);
            }

            private void waitRead() {
                synchronized (mStateLock) {
                    // If goAhead() already ran since the last read, the reader reads again at once
                    // instead of waiting for a notify that has already passed.
                    if (mReadState != STATE_READ_STOP)
                        return;
                    if (!isRunning)
                        return;
                    isWait = true;

                    try {
                        mStateLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    isWait = false;
                }
            }

            void goAhead() {
                synchronized (mStateLock) {
                    mReadState = STATE_WRITE_STOP;
                    if (isWait) {
                        mStateLock.notify();
                    }
                }
            }
        }

        /**
         * Holds the latest reply published by the reader thread; null means none since the last
         * clear. mWaitObject is the monitor the caller waits on for it.
         */
        private ResponseResult mResponseResult = null;
        private final Object mWaitObject = new Object();

        private final ReadHandler mReadHandler = new ReadHandler();

        ChannelHandler() {

        }

        /**
         * 读线程，用于完整读取数据
         */
        public void start() {
            mReadHandler.start();
        }

        /**
         * 释放
         */
        public void release() {
            mReadHandler.stopRead();
        }

        /**
         * 发送命令
         *
         * @param data_ALL 命令
         */
        public synchronized void sendCommand(DATA_ALL data_ALL) throws ChannelTimeOutException, IOException {
            // 如果返回为null则可能发送超时，这时判断是否是连接非正常断开，若是则尝试进行重连，重连成功后如果此命令允许重新发送并且设置为重新发送则再次发送命令
            onWriteCommand(data_ALL);

            // sendCommand and readResult are synchronized on the handler, so one command's write
            // and wait finish before another starts.
            long timeOutMillis = getTimeOutMillis(data_ALL);

            ResponseResult responseResult = onWaitResponse(timeOutMillis);

            // A null response means the wait timed out. A response with null text means the reader
            // got no bytes.
            if (responseResult != null && responseResult.resultString != null) {
                // 获取到数据则直接返回
                data_ALL.setResultString(responseResult.resultString);
                return;
            }

            if (responseResult == null && mDeviceConnect.isAutoReconnect()) {
                //若命令未正常发送（例如未连接上），则disconnected会持续一段时间才回调，因此需要持续循环等待知道回调后判断连接ok再进行命令的重新发送
                while (mDeviceConnect.getConnectState() == 1) {
                    // Polls in 10 ms steps while getConnectState() returns 1. A reply arriving
                    // meanwhile ends a step early but does not end the loop.
                    waitingResult(10);
                }

                boolean isConnected = mDeviceConnect.isConnected();

                if (isConnected) {
                    // Whatever reply the reader published during these waits becomes the response,
                    // and that decides between the two branches below.
                    waitingResult(10);// 如果连接完毕，再等待一会儿
                    responseResult = mResponseResult;
                }
            }

            if (responseResult == null) {
                // With still nothing, the command is resent once, except on TYPE_BLUETOOTH
                // connections, and the wait is halved. With 8000 ms the log says 8 and the second
                // wait is 4000 ms.
                if (isResendCommandWhileTimeOut() && mDeviceConnect.getType() != DeviceConnect.TYPE_BLUETOOTH) {

                    _WriteLog((timeOutMillis / 1000) + "秒钟内未接收到数据，再次发送" + data_ALL.getCommand());
                    onWriteCommand(data_ALL);
                    responseResult = onWaitResponse(timeOutMillis / 2);
                } else {
                    _WriteLog("发送" + data_ALL.getCommand() + "," + (timeOutMillis / 1000) + "秒钟内未接收到数据");
                }
            } else {
                // This branch runs for any non-null response, including a first reply that carried
                // no text. The command is written again with the full timeout.
                _WriteLog("连接断开，重连成功，重新发送" + data_ALL.getCommand());
                onWriteCommand(data_ALL);
                responseResult = onWaitResponse(timeOutMillis);
            }

            if (responseResult == null || responseResult.resultString == null) {
                if (!isIgnoreTimeOut()) {// 发送超时
                    // The device connection is closed before the timeout exception is thrown.
                    mDeviceConnect.close();
                    throw new ChannelTimeOutException(data_ALL);
                }
            }

            // 如果有获取到数据则设置结果，如果没有则设置为null
            data_ALL.setResultString(responseResult == null ? null : responseResult.resultString);
        }

        synchronized String readResult(DATA_ALL data_ALL) throws IOException {
            // Reads the device's next output without writing. The last reply is cleared and the
            // reader unblocked; null comes back on timeout or when the read got nothing.
            mResponseResult = null;// 置为空
            ResponseResult responseResult = onWaitResponse(getTimeOutMillis(data_ALL));
            return responseResult != null ? responseResult.resultString : null;
        }

        private void onWriteCommand(DATA_ALL data_ALL) throws IOException {
            // Cleared before writing, so a reply left over from an earlier read is not taken as
            // the answer to this command.
            mResponseResult = null;// 置为空
            writeCommand(data_ALL);
        }

        private ResponseResult onWaitResponse(long timeOutMillis) throws IOException {
            // The reader is unblocked first, then the caller waits. The check and the wait happen
            // under the monitor the reader notifies on, so a reply published between them is not
            // missed.
            mReadHandler.goAhead();
            synchronized (mWaitObject) {
                if (mResponseResult == null) {
                    waitingResult(timeOutMillis);
                }
            }
            // 相应结果，若为空则表示超时
            ResponseResult responseResult = mResponseResult;
            // An IOException captured on the reader thread is rethrown here on the caller's
            // thread.
            if (responseResult != null && responseResult.ex != null) {
                throw responseResult.ex;
            }
            return responseResult;
        }

        void onReadResult(String resultString, IOException ex) {
            mResponseResult = new ResponseResult(resultString, ex);
            onGetResult();
        }

        private void waitingResult(long timeOut) {
            synchronized (mWaitObject) {
                try {
                    mWaitObject.wait(timeOut);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        private void onGetResult() {
            synchronized (mWaitObject) {
                mWaitObject.notify();
            }
        }
    }
}
