/*
 * Upgrades a device's firmware over the connection held by the inherited channel. start() runs the
 * whole job on the calling thread: it can first write the two safe keys and check the password,
 * then switches the device into boot mode and streams the file in 256-byte blocks, each confirmed
 * by a one-byte reply. mState, guarded by mStateLock, lets only one run go at a time, and stop()
 * on another thread can move it to canceling, which isCancel() reports. Every outcome ends with
 * the ConnectManager connection released, the state back to none and onStop; failures reach the
 * listener as a ConnectError. setFile must be called before start(), while keys, password and
 * listener are optional.
 */
package com.prirevan.gooddriver.obd.vehicle;

import com.prirevan.gooddriver.obd.command.BYTE_BOOT;
import com.prirevan.gooddriver.obd.command.DATA_ALL;
import com.prirevan.gooddriver.obd.command.DEVICE_AT_BOOT;
import com.prirevan.gooddriver.obd.command.DEVICE_AT_CID;
import com.prirevan.gooddriver.obd.command.DEVICE_AT_RID;
import com.prirevan.gooddriver.obd.command.DEVICE_AT_WID;
import com.prirevan.gooddriver.obd.command.ELM327_AT_I;
import com.prirevan.gooddriver.obd.connect.ConnectError;
import com.prirevan.gooddriver.obd.connect.DeviceConnect;
import com.prirevan.gooddriver.obd.exception.CanceledChannelException;
import com.prirevan.gooddriver.obd.exception.ChannelIOException;
import com.prirevan.gooddriver.obd.exception.ChannelTimeOutException;
import com.prirevan.gooddriver.obd.exception.DataBootException;
import com.prirevan.gooddriver.obd.exception.DataBootSafeException;
import com.prirevan.gooddriver.obd.log.LogAgent;
import com.prirevan.gooddriver.obd.manager.ConnectManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 固件升级类
 * <p>mFile不能为空
 * <p>mListener可设置，可做升级进度，成功或是异常的回调
 *
 */
public class VehicleDeviceUpdate extends VehicleChannelImpl {
    private static final String TAG = "VehicleDeviceUpdate";

    /**
     * Callbacks for one run: onStart, then onEvent steps in this order when each applies (check
     * permission, write key, retry, updating, updated), with onUpdate percentages between updating
     * and updated, then onUpdateSucceed or onError, and finally onStop.
     */
    public interface OnVehicleDeviceUpdateListener extends VehicleChannel.VehicleChannelListener {
        /**
         * 更新进度（1~100）
         */
        void onUpdate(int progress);

        /**
         * 更新成功
         */
        void onUpdateSucceed(String spu_id,String VersionName);

        /**
         * 错误回调
         */
        void onError(ConnectError ce);

        /**
         * Receives one of the EVENT_ codes below; the negative codes mark steps inside the
         * permission check.
         */
        void onEvent(int state);

        int EVENT_CHECK_PERMISSION = 0;//验证权限
        int EVENT_RETRY = -1;//重试
        int EVENT_WRITE_KEY = -2;//写密钥和口令
        int EVENT_UPDATING = 1;//更新中
        int EVENT_UPDATED = 2;//更新完成
    }

    /**
     * mState moves from NONE to DOING in start(), from DOING to CANCELING in stop(), and back to
     * NONE when start() finishes, whatever the outcome.
     */
    private static final int STATE_NONE = 0;// 初始状态，可开始
    private static final int STATE_DOING = 1;// 正在传输中
    private static final int STATE_CANCELING = 2;// 取消中，如果该状态下调start()，会忽略start

    public VehicleDeviceUpdate(DeviceConnect dc) {
        super(dc);
        // Matches the field default, so the key and password check runs unless it is turned off
        // after construction.
        setCheckSafeKey(true);
    }

    @Override
    protected void onAfterSendCommand(DATA_ALL dc) {
        super.onAfterSendCommand(dc);

        logDebug(dc.getFormatMessage());
    }

    @Override
    protected boolean isCancel() {
        // True once stop() has left DOING or the listener asks to cancel, so an object that has
        // not been started also counts as canceled.
        return mState != STATE_DOING || (mListener != null && mListener.isCancel());
    }

    @Override
    public boolean stop() {
        // Only a running job can be canceled; stop() returns false in NONE or when already
        // canceling, and it does not wait for start() to end.
        synchronized (mStateLock) {
            if (mState == STATE_DOING) {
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

    /**
     * volatile so isCancel() can read it without the lock while stop() changes it from another
     * thread.
     */
    private volatile int mState = STATE_NONE;
    private final Object mStateLock = new Object();

    private OnVehicleDeviceUpdateListener mListener = null;

    // 以下为保密信息，不能丢失
    private File mFile;
    /**
     * Keys are written to the device only when both safeKey1 and safeKey2 are non-null; one alone
     * is ignored.
     */
    private String safeKey1 = null;// 输入安全密钥1
    private String safeKey2 = null;// 输入安全密钥2
    /**
     * Null means the password step is skipped; setPassword leaves it unchanged for a null or empty
     * password.
     */
    private DEVICE_AT_CID mAT_CID = null;// 口令
    private boolean checkSafeKey = true;// 是否验证密钥和口令

    // 开始升级
    @Override
    public boolean start() {
        logDebug("start");

        synchronized (mStateLock) {
            // A second start() while running or canceling returns false at once, with no
            // callbacks.
            if (mState != STATE_NONE)
                return false;
            mState = STATE_DOING;
        }

        if (mListener != null)
            mListener.onStart(this);

        // Each exception below is reported only through the listener, so start() still returns
        // true after a failure.
        try {
            if (mFile == null)
                throw new IOException("call setFile first");

            if (checkSafeKey)
                // 验证安全码和口令
                checkSafeKey();

            updateDevice();
        } catch (Exception e) {
            LogAgent.writeLog(TAG + e.getMessage());

            if (mListener != null) {
                // The first matching type in this chain decides the ConnectError; any other
                // exception, including the IOException for a missing file, becomes
                // ChannelFailedException.
                if (e instanceof CanceledChannelException)// 取消
                    mListener.onError(ConnectError.CanceledException);
                else if (e instanceof ChannelTimeOutException)// 通道超时
                    mListener.onError(ConnectError.ChannelTimeOutException);
                else if (e instanceof ChannelIOException)// 通道异常
                    mListener.onError(ConnectError.ChannelIOException);
                else if (e instanceof DataBootSafeException)// 口令错误或没有权限
                    mListener.onError(ConnectError.BootSafeException);
                else if (e instanceof DataBootException)// 升级包错误
                    mListener.onError(ConnectError.BootDataException);
                else
                    mListener.onError(ConnectError.ChannelFailedException);
            }
        } finally {
            // Runs whether or not the upgrade succeeded and before the state goes back to NONE, so
            // a new start() cannot begin until the connection is released.
            ConnectManager.getInstance().release();//释放连接
        }

        synchronized (mStateLock) {
            mState = STATE_NONE;
        }

        if (mListener != null) {
            mListener.onStop(this);
        }

        logDebug("stop");
        return true;
    }

    /**
     * 设置升级包文件
     */
    public void setFile(File file) {
        mFile = file;
    }

    /**
     * 设置口令
     *
     * @param password 口令
     */
    public void setPassword(String password) {
        if (password == null || password.length() == 0) {
            return;
        }
        mAT_CID = new DEVICE_AT_CID(password);
    }

    /**
     * 设置安全密钥
     */
    public void setSafeKey(String keyWrite, String keyRead) {
        safeKey1 = keyWrite;
        safeKey2 = keyRead;
    }

    /**
     * 是否验证安全密钥和口令，默认验证（即调用checkSafeKey)
     *
     * @param checkSafeKey 是否验证安全密钥和口令，false为不验证
     */
    public void setCheckSafeKey(boolean checkSafeKey) {
        this.checkSafeKey = checkSafeKey;
    }

    /*
     * 验证密钥和口令
     */
    private void checkSafeKey() throws CanceledChannelException,
            ChannelIOException, DataBootSafeException,
            ChannelTimeOutException {
        if (mListener != null)
            mListener.onEvent(OnVehicleDeviceUpdateListener.EVENT_CHECK_PERMISSION);
        // Auto-reconnect stays off for the whole check, and the finally block turns it back on
        // even after a timeout or a refused password.
        try {
            // 不设置自动重连
            getDeviceConnect().setAutoReconnect(false);
            getDeviceConnect().getChannel().setResendCommandWhileTimeOut(true);

            if (safeKey1 != null && safeKey2 != null) {
                // 设置安全密钥到设备
                DEVICE_AT_WID mat = new DEVICE_AT_WID(safeKey1);
                sendCommand(mat);
                writeLog(TAG + mat.getFormatMessage());

                DEVICE_AT_RID rid = new DEVICE_AT_RID(safeKey2);
                sendCommand(rid);
                writeLog(TAG + rid.getFormatMessage());

                if (mListener != null)
                    mListener.onEvent(OnVehicleDeviceUpdateListener.EVENT_WRITE_KEY);
            }

            // 验证口令
            if (mAT_CID != null) {
                sendCommand(mAT_CID);
                writeLog(mAT_CID.getFormatMessage());

                // A password the device does not accept stops the upgrade before boot mode is
                // entered.
                if (!mAT_CID.isSupport()) {
                    throw new DataBootSafeException(mAT_CID);
                }
            }

            // Frees the channel and pauses 100 ms before updateDevice starts sending boot
            // commands.
            getDeviceConnect().getChannel().release();// 释放通道资源

            try {
                Thread.sleep(100);// 睡眠100毫秒
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } catch (ChannelTimeOutException e) {
            // A timeout here is not thrown at once: after an 8000 ms pause the device is
            // reconnected, and only a non-null result from connect() rethrows the original
            // timeout; a null result lets the upgrade go on to updateDevice.
            writeLog("验证安全码超时，固件可能被破坏");
            logDebug("" + e.getMessage());
            // 重新进行连接

            if (mListener != null)
                mListener.onEvent(OnVehicleDeviceUpdateListener.EVENT_RETRY);

            try {
                Thread.sleep(8000);// 睡眠8000毫秒后在重新进行连接
            } catch (InterruptedException e1) {
            }

            if (getDeviceConnect().connect() != null) {
                throw e;// 如果没有成功进行重连，那么只能抛出异常
            }
        } finally {
            getDeviceConnect().setAutoReconnect(true);
        }
    }

    /*
     * 开始升级
     */
    private void updateDevice() throws ChannelIOException, DataBootException, IOException, CanceledChannelException, ChannelTimeOutException {
        if (mListener != null)
            mListener.onEvent(OnVehicleDeviceUpdateListener.EVENT_UPDATING);
        // 发送升级指令
        final DEVICE_AT_BOOT boot = new DEVICE_AT_BOOT();
        // A background reader feeds every raw read into boot until its result is accepted, while
        // this thread keeps resending the boot command; an exception from read ends the reader
        // quietly.
        new Thread() {
            @Override
            public void run() {
                try {
                    while (!boot.isSupport()) {
                        int rc = read();
                        boot.setResult(rc);

                        logDebug("read boot result=" + rc);
                    }
                } catch (Exception e) {
                }
            }
        }.start();

        // 发送5次
        int msgCount;
        // Up to five writes 200 ms apart, stopping early once the reader has an accepted result,
        // so about one second passes before giving up.
        for (msgCount = 1; msgCount <= 5 && !boot.isSupport(); msgCount++) {
            write(boot);

            logInfo("count=" + msgCount);

            try {
                Thread.sleep(200);// 睡眠200毫秒
            } catch (InterruptedException e) {
            }
        }

        if (!boot.isSupport()) {
            writeLog("发送" + 5 + "次升级命令一直未收到可进入升级模式的结果");
            throw new DataBootException(boot);
        }

        FileInputStream fis = null;
        try {
            // A short read leaves line below 256, and the next read continues filling data from
            // that offset until the block is full.
            int dataSize = 256;// 升级包每段数据的大小
            byte[] data = new byte[dataSize];

            fis = new FileInputStream(mFile);

            long allCount = mFile.length();// 升级包总大小
            long pos = 0;// 文件开始位置

            int length;// 此次读取的数据长度
            int line = 0;// data中的数据长度
            int index = 0;// 已发送的数据段序号

            // A length of zero or less gives no progress callbacks; blocks are still sent as they
            // fill.
            if (allCount <= 0) {
                while ((length = fis.read(data, line, data.length - line)) >= 0) {

                    line += length;
                    // index is 1 for the first full block and rises by one per block, and each
                    // block waits for the device's reply in sendBytes before the next read.
                    if (line == data.length) {// 升级包每段数据的大小已存满
                        line = 0;
                        index++;
                        sendBytes(DEVICE_AT_BOOT.getData(index, data));

                        logInfo("send index " + index);
                    }
                }
            } else {
                int ip = 0;

                int progress;// 下载进度
                while ((length = fis.read(data, line, data.length - line)) >= 0) {
                    if (allCount > 0) {
                        pos += length;
                        // Progress is in whole percent. For a 25600-byte file, after 2560 bytes
                        // progress is 10. The listener is told only when
                        // the value changes.
                        progress = (int) (pos * 100 / allCount);
                        // ip starts at 0, so no call is made for 0 percent and the first onUpdate
                        // carries at least 1.
                        if (progress != ip) {
                            ip = progress;
                            if (mListener != null)
                                mListener.onUpdate(progress);
                        }
                    }

                    line += length;
                    if (line == data.length) {// 升级包每段数据的大小已存满
                        line = 0;
                        index++;
                        sendBytes(DEVICE_AT_BOOT.getData(index, data));

                        logInfo("send index " + index);
                    }
                }
            }

            // For a 600-byte file, two full blocks go out as index 1 and 2; the last 88 bytes are
            // padded with 168 bytes of 0xFF and sent as index 3.
            if (line != 0) {
                /*
                 * 尾巴不满256字节的，要补满
                 */
                for (int i = line; i < data.length; i++) {
                    data[i] = (byte) 0xFF;
                }
                index++;
                sendBytes(DEVICE_AT_BOOT.getData(index, data));

                logInfo("send index " + index);
            }
            // 发送结束数据
            sendBytes(DEVICE_AT_BOOT.getEnd());

            // Reached only after every block and the end data were acknowledged; any rejected
            // reply has already thrown DataBootException.
            writeLog("升级固件成功");
            logInfo("update succeed");
            if (mListener != null) {
                mListener.onEvent(OnVehicleDeviceUpdateListener.EVENT_UPDATED);
            }

            try {
                Thread.sleep(5000);// 睡眠5000毫秒
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Hook, empty here, that subclasses can override; an exception it throws skips the
            // version query and reaches start() as an error.
            onUpdateSucceed();// 升级成功，需要判断
            ELM327_AT_I ati = new ELM327_AT_I();
            sendCommand(ati);
            // The version query only changes what is passed on: success is reported either way,
            // with null as the version when the device does not answer.
            if (ati.isSupport()) {
                writeLog("最新固件版本:" + ati.getVersionName());
                if (mListener != null) {
                    mListener.onUpdateSucceed(getDeviceConnect().getAddress(), ati.getVersionName());
                }
            }else {
                if (mListener != null) {
                    mListener.onUpdateSucceed(getDeviceConnect().getAddress(), null);
                }
            }

        } finally {
            // Closes the file on success and on every exception thrown after it was opened.
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /*
     * 发送byte数组
     */
    private void sendBytes(byte[] buffer) throws ChannelIOException, CanceledChannelException, DataBootException, ChannelTimeOutException {
        // Each block, and the end data, is acknowledged by exactly one reply read through
        // ByteResult; a reply that isUpdateResponse rejects becomes a DataBootException carrying
        // the block and the reply code.
        write(buffer);

        ByteResult byteResult = new ByteResult();
        int rc = byteResult.read();

        if (!DEVICE_AT_BOOT.isUpdateResponse(rc)) {
            BYTE_BOOT data = new BYTE_BOOT(buffer);
            data.setResultString(rc + "");
            throw new DataBootException(data);
        }
    }

    private static void logDebug(String str) {
        LogAgent.d(TAG, str);
    }

    private static void logInfo(String str) {
        LogAgent.i(TAG, str);
    }

    private static void writeLog(String msg) {
        LogAgent.writeLog(msg);
    }

    /**
     * 可设置本类的回调监听
     *
     * @param l
     */
    public void setOnVehicleDeviceUpdateListener(OnVehicleDeviceUpdateListener l) {
        mListener = l;
    }

    /**
     * Reads one reply on a separate thread so the caller can give up after 10000 ms instead of
     * blocking on the connection.
     */
    private class ByteResult {
        /**
         * -1 marks no result yet; done tells the waiting thread that the reader has finished.
         */
        private int result = -1;
        private ChannelIOException ex = null;
        private boolean done = false;

        public int read() throws ChannelTimeOutException, ChannelIOException {
            new Thread() {
                @Override
                public void run() {
                    try {
                        result = getDeviceConnect().read();
                    } catch (IOException e) {
                        e.printStackTrace();
                        ex = new ChannelIOException(e);
                    }

                    // done is set under the same monitor the caller waits on, so a reply that
                    // arrives before wait() begins is not missed.
                    synchronized (ByteResult.this) {
                        done = true;
                        ByteResult.this.notify();
                    }
                }
            }.start();

            synchronized (ByteResult.this) {
                try {
                    // wait() is skipped if the reader has already finished; otherwise it returns
                    // on notify or after 10000 ms.
                    if (!done)
                        ByteResult.this.wait(10000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // A real reply wins, then a stored IO failure; otherwise, including a read that itself
            // returned -1, the result is a ChannelTimeOutException.
            if (result != -1)
                return result;

            if (ex != null)
                throw ex;

            throw new ChannelTimeOutException("read time out");
        }
    }

    /**
     * 更新成功
     *
     * @throws ChannelIOException
     * @throws DataBootException
     * @throws IOException
     * @throws CanceledChannelException
     * @throws ChannelTimeOutException
     */
    protected void onUpdateSucceed()
            throws ChannelIOException, DataBootException, IOException,
            CanceledChannelException, ChannelTimeOutException {

    }
}
