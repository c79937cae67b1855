/*
 * Base for a command channel bound to one device connection. It fixes the send and read contract
 * that subclasses implement. It also holds per-channel settings: the timeout length, whether to
 * resend after a timeout, and whether a timeout should throw. Subclasses read these settings
 * through the package-private getters while running a command.
 */
package com.prirevan.gooddriver.obd.connect;

import com.prirevan.gooddriver.obd.command.DATA_ALL;
import com.prirevan.gooddriver.obd.exception.ChannelIOException;
import com.prirevan.gooddriver.obd.exception.ChannelTimeOutException;

/**
 * 通道
 *
 */
public abstract class Channel {
    final DeviceConnect mDeviceConnect;
    /**
     * 超时时是否重新发送命令
     */
    private boolean resendCommand = true;
    /**
     * 等待结果的时候是否忽略超时异常，如果忽略的话不会抛出Exception异常，但此时若对结果进行解析将有可能导致程序崩溃
     */
    private boolean ignoreTimeOut = false;
    /**
     * 超时毫秒数
     */
    private long timeOut = 8000;

    /**
     * Rejecting null here lets equals below use mDeviceConnect without a check of its own.
     */
    Channel(DeviceConnect deviceConnect) {
        if (deviceConnect == null) {
            throw new NullPointerException("deviceConnect is null");
        }
        mDeviceConnect = deviceConnect;
    }

    @Override
    public boolean equals(Object o) {
        // Two channels are equal when they wrap equal connections, whatever their concrete
        // subclass.
        if (o instanceof Channel)
            return ((Channel) o).mDeviceConnect.equals(this.mDeviceConnect);
        return false;
    }

    /**
     * 释放资源
     */
    public abstract void release();

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Runs release() when the collector finalizes the channel, so a channel dropped without an
        // explicit release still gets its subclass cleanup.
        release();
    }

    /**
     * 设置发送命令后，在超时时间内未获取数据时是否重新发送命令
     */
    public final void setResendCommandWhileTimeOut(boolean resendCommand) {
        this.resendCommand = resendCommand;
    }

    /**
     * 发送命令后，在超时时间内未获取数据时是否重新发送命令
     */
    final boolean isResendCommandWhileTimeOut() {
        return resendCommand;
    }

    /**
     * 设置发送数据后等待数据返回时，若超时是否不抛出异常（但如果超时时间过长，在未获取到数据时对命令结果进行解析有可能导致程序崩溃）
     */
    public final void setIgnoreTimeOut(boolean ignoreTimeOut) {
        this.ignoreTimeOut = ignoreTimeOut;
    }

    /**
     * 发送数据后等待数据返回时，若超时是否不抛出异常（但如果超时时间过长，在未获取到数据时对命令结果进行解析有可能导致程序崩溃）
     */
    final boolean isIgnoreTimeOut() {
        return ignoreTimeOut;
    }

    /**
     * 设置发送数据后到接收数据间的超时时间
     *
     * @param timeOut 超时毫秒数，若timeOut<=0，则timeOut设置无效
     */
    public final void setTimeOutMillis(long timeOut) {
        // Zero or negative values are ignored and the previous timeout stays in force (8000 ms by
        // default), so the stored timeout is always positive.
        if (timeOut > 0) {
            this.timeOut = timeOut;
        }
    }

    /**
     * 获得发送数据后到接收数据间的超时毫秒数
     *
     * @return 超时时间
     */
    final long getTimeOutMillis() {
        return timeOut;
    }

    /**
     * 发送命令
     */
    public abstract void sendCommand(DATA_ALL data_ALL) throws ChannelTimeOutException, ChannelIOException;

    /**
     * 获取返回结果，返回为NULL表示异常
     */
    public abstract String readResult(DATA_ALL data_ALL) throws ChannelIOException;

}
