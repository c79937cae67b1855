/*
 * Base for vehicle-level work over a DeviceConnect. sendCommand passes a command through the
 * device's channel and checks cancellation before and after it, so a cancel takes effect between
 * commands rather than in the middle of an exchange. The raw write and read calls bypass that
 * channel and wrap IOException in ChannelIOException. Subclasses supply the cancel test and a
 * device handler; the handler fills the device's supported-feature set the first time
 * isDeviceSupport is called. initDataFormat sends the ELM327 init sequence, choosing the
 * long-timeout variant from the local timeout mode or the vehicle's private parameters.
 */
package com.prirevan.gooddriver.obd.vehicle;

import android.content.Context;
import android.os.SystemClock;

import com.prirevan.gooddriver.obd.command.DATA_ALL;
import com.prirevan.gooddriver.obd.command.DATA_AT_ELM327;
import com.prirevan.gooddriver.obd.command.DEVICE_AT_LOFF;
import com.prirevan.gooddriver.obd.command.DEVICE_AT_LON;
import com.prirevan.gooddriver.obd.command.ELM327_AT_ST;
import com.prirevan.gooddriver.obd.command.H1_AT_SCAN;
import com.prirevan.gooddriver.obd.connect.DeviceConnect;
import com.prirevan.gooddriver.obd.exception.CanceledChannelException;
import com.prirevan.gooddriver.obd.exception.ChannelIOException;
import com.prirevan.gooddriver.obd.exception.ChannelTimeOutException;
import com.prirevan.gooddriver.obd.model.VehicleParams;
import com.prirevan.gooddriver.obd.params.DevicePrivateParams;
import com.prirevan.gooddriver.obd.params.VehiclePrivateParams;

import java.io.IOException;

/**
 * 车辆通道：在设备连接上收发命令，每条命令前后检查是否取消
 */
public abstract class VehicleChannel {

    /**
     * 车辆任务监听
     */
    public interface VehicleChannelListener {
        void onStart(VehicleChannel channel);

        void onStop(VehicleChannel channel);

        boolean isCancel();
    }

    private final DeviceConnect mDeviceConnect;

    private DevicePrivateParams mDevicePrivateParams = null;

    VehicleChannel(DeviceConnect deviceConnect) {
        // Every other method relies on the device connection, so null is rejected at construction.
        if (deviceConnect == null) throw new NullPointerException("deviceConnect is null");
        mDeviceConnect = deviceConnect;
    }

    abstract VehicleChannelDeviceHandler getVehicleChannelDeviceHandler();

    protected boolean isCancel() {
        // By default this never cancels; VehicleConnect overrides it.
        return false;
    }

    /**
     * 命令发送并收到应答后调用；H1 扫描命令在此等待设备扫描完成
     */
    protected void onAfterSendCommand(DATA_ALL data) {
        // Only an H1 scan that the device accepted makes the channel pause for its wait time. A
        // cancel during that pause is swallowed here and surfaces through sendCommand's check that
        // follows.
        if (data instanceof H1_AT_SCAN && ((H1_AT_SCAN) data).isSupport()) {
            try {
                waitMillis(((H1_AT_SCAN) data).getWaitTime());
            } catch (CanceledChannelException e) {
                // 取消后由下一条命令的检查抛出
            }
        }
    }

    /**
     * 可取消的等待
     */
    final void waitMillis(long millis) throws CanceledChannelException {
        // Uses the monotonic elapsed clock and sleeps at most 50 ms between cancel checks. For
        // example, a 120 ms wait sleeps 50, 50 and then 20 ms; Math.max keeps every sleep at least
        // 1 ms.
        long end = SystemClock.elapsedRealtime() + millis;
        while (SystemClock.elapsedRealtime() < end) {
            checkCancel();
            try {
                Thread.sleep(Math.min(50, Math.max(1, end - SystemClock.elapsedRealtime())));
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a cancellation.
                throw new CanceledChannelException("interrupted");
            }
        }
    }

    private void checkCancel() throws CanceledChannelException {
        if (isCancel()) throw new CanceledChannelException("channel canceled");
    }

    public void sendCommand(DATA_ALL data) throws CanceledChannelException, ChannelIOException, ChannelTimeOutException {
        // Checked first, so no command goes out after a cancel.
        checkCancel();
        mDeviceConnect.getChannel().sendCommand(data);
        onAfterSendCommand(data);
        checkCancel();
    }

    /**
     * 只写出命令，不等待应答
     */
    public void write(DATA_ALL data) throws ChannelIOException {
        // Appends CR LF to the command text and encodes it with the platform default charset
        // through getBytes(); no reply is read.
        write((data.getCommand() + "\r\n").getBytes());
    }

    public void write(byte[] data) throws ChannelIOException {
        try {
            mDeviceConnect.write(data);
        } catch (IOException e) {
            throw new ChannelIOException(e);
        }
    }

    public int read() throws ChannelIOException {
        try {
            return mDeviceConnect.read();
        } catch (IOException e) {
            throw new ChannelIOException(e);
        }
    }

    /**
     * ELM327 初始化：超时、关闭换行/空格/回显/报文头
     */
    private int mTimeOutMode = -1;

    public void initDataFormat() throws CanceledChannelException, ChannelIOException, ChannelTimeOutException {
        // getVehicleParams() may return null, in which case only the local timeout mode counts.
        VehiclePrivateParams privateParams = getVehicleParams() == null ? null : getVehicleParams().getVehiclePrivateParams();
        // The long-timeout init list is chosen when either setTimeOutMode(ST32) was called or the
        // private parameters ask for ST32.
        boolean high = mTimeOutMode == ELM327_AT_ST.ST32
                || (privateParams != null && privateParams.getTimeOutMode() == ELM327_AT_ST.ST32);
        for (DATA_AT_ELM327 command : DATA_AT_ELM327.getInitCommandList(high)) {
            sendCommand(command);
        }
    }

    public void openLight() throws CanceledChannelException, ChannelIOException, ChannelTimeOutException {
        sendCommand(new DEVICE_AT_LON());
    }

    public void closeLight() throws CanceledChannelException, ChannelIOException, ChannelTimeOutException {
        sendCommand(new DEVICE_AT_LOFF());
    }

    /**
     * 设置 ELM327 的应答超时（ATST），在 initDataFormat 时发送
     */
    public void setTimeOutMode(int mode) {
        // Takes effect only if set before initDataFormat runs; the default -1 leaves the choice to
        // the vehicle parameters.
        mTimeOutMode = mode;
    }

    /**
     * 设备是否支持某功能（见 DevicePrivateParams）
     */
    public final boolean isDeviceSupport(int support) {
        DevicePrivateParams params = mDevicePrivateParams;
        // Built on the first query from the device handler's onInitDeviceParams and cached for
        // later calls.
        if (params == null) {
            params = new DevicePrivateParams();
            getVehicleChannelDeviceHandler().onInitDeviceParams(params);
            mDevicePrivateParams = params;
        }
        return params.isDeviceSupport(support);
    }

    public final Context getContext() {
        return mDeviceConnect.getContext();
    }

    public final DeviceConnect getDeviceConnect() {
        return mDeviceConnect;
    }

    public final VehicleParams getVehicleParams() {
        return mDeviceConnect.getVehicleParams();
    }
}
