/*
 * Probes which protocols and data items the vehicle answers. onScan takes each protocol from
 * ELM327_AT_SP.getObdProtocols, with protocol 0 added at the head, and selects it. It then queries
 * every item in mDATA_OBDs twice, with withOne true and then false, passing each item to onUpdate
 * and the running percentage to onScanProgress. The outcome is graded as off, responding, or
 * responding with a fuel calculation mode that FUEL_CAL_MODE can determine. start() turns that
 * grade into a ConnectError, with null meaning success. The state handling (mState, stop,
 * isCancel) works as in VehicleReset.
 */
package com.prirevan.gooddriver.obd.vehicle;

import com.prirevan.gooddriver.obd.command.DATA_ALL;
import com.prirevan.gooddriver.obd.command.DATA_BUS_OBD;
import com.prirevan.gooddriver.obd.command.ELM327_AT_SP;
import com.prirevan.gooddriver.obd.command.FUEL_CAL_MODE;
import com.prirevan.gooddriver.obd.command.MODE1_00_INIT;
import com.prirevan.gooddriver.obd.command.MODE1_01_DTC;
import com.prirevan.gooddriver.obd.command.MODE1_04_LOAD_PCT;
import com.prirevan.gooddriver.obd.command.MODE1_05_ECT;
import com.prirevan.gooddriver.obd.command.MODE1_0B_MAP;
import com.prirevan.gooddriver.obd.command.MODE1_0C_RPM;
import com.prirevan.gooddriver.obd.command.MODE1_0D_VSS;
import com.prirevan.gooddriver.obd.command.MODE1_0E_SPARKADV;
import com.prirevan.gooddriver.obd.command.MODE1_0F_IAT;
import com.prirevan.gooddriver.obd.command.MODE1_10_MAF;
import com.prirevan.gooddriver.obd.command.MODE1_11_TP;
import com.prirevan.gooddriver.obd.command.MODE1_34_EQ_RAT11;
import com.prirevan.gooddriver.obd.command.MODE1_43_LOAD_ABS;
import com.prirevan.gooddriver.obd.command.MODE1_49_APP_D;
import com.prirevan.gooddriver.obd.command.MODE1_68_IAT;
import com.prirevan.gooddriver.obd.command.MODE1_6F_TCIP;
import com.prirevan.gooddriver.obd.command.MODE3_MODE;
import com.prirevan.gooddriver.obd.command.MODE7_MODE;
import com.prirevan.gooddriver.obd.command.OBD_MODE1;
import com.prirevan.gooddriver.obd.connect.ConnectError;
import com.prirevan.gooddriver.obd.connect.DeviceConnect;
import com.prirevan.gooddriver.obd.exception.CanceledChannelException;
import com.prirevan.gooddriver.obd.exception.ChannelIOException;
import com.prirevan.gooddriver.obd.exception.ChannelTimeOutException;
import com.prirevan.gooddriver.obd.exception.DataATException;
import com.prirevan.gooddriver.obd.log.LogAgent;
import com.prirevan.gooddriver.obd.manager.ConnectManager;

import java.util.ArrayList;
import java.util.List;

public class VehicleScan extends VehicleChannelImpl {
    private static final String TAG = "VehicleScan";

    private static void _D(String message) {
        LogAgent.d(TAG, message);
    }

    /**
     * 车辆扫描监听
     */
    public interface OnVehicleScanListener extends VehicleChannel.VehicleChannelListener {
        void onUpdate(DATA_BUS_OBD dataOBD);

        void onResult(ConnectError connectError);

        void onScanProgress(int progress);
    }

    /**
     * RESULT_SUPPORT when FUEL_CAL_MODE.getMode finds a mode in any pass, RESULT_NO_SUPPORT when
     * at least one item answered, and RESULT_OFF when nothing did.
     */
    private static final int RESULT_SUPPORT = 1;
    private static final int RESULT_OFF = 0;
    private static final int RESULT_NO_SUPPORT = -1;

    private static final int STATE_NONE = 0;// 无状态
    private static final int STATE_DOING = 1;// 执行
    private static final int STATE_CANCELING = 2;// 取消，通知停止
    private volatile int mState = STATE_NONE;
    private final Object mStateLock = new Object();

    /**
     * The same instances are reused for every protocol and both passes, so each send overwrites
     * the previous results. onUpdate receives these shared objects, not copies.
     */
    private DATA_BUS_OBD[] mDATA_OBDs = new DATA_BUS_OBD[]{
            new MODE1_00_INIT(),
            new MODE1_01_DTC(),
            new MODE1_04_LOAD_PCT(),
            new MODE1_05_ECT(),
            new MODE1_0B_MAP(),
            new MODE1_0C_RPM(),
            new MODE1_0D_VSS(),
            new MODE1_0E_SPARKADV(),
            new MODE1_0F_IAT(),
            new MODE1_10_MAF(),
            new MODE1_11_TP(),
            new MODE1_34_EQ_RAT11(),
            new MODE1_43_LOAD_ABS(),
            new MODE1_49_APP_D(),
            new MODE1_68_IAT(),
            new MODE1_6F_TCIP(),
            new MODE3_MODE(),
            new MODE7_MODE()
    };

    public VehicleScan(DeviceConnect channel) {
        super(channel);
        setTimeOutMode(32);
    }

    private OnVehicleScanListener mListener = null;

    public void setOnVehicleScanListener(OnVehicleScanListener listener) {
        mListener = listener;
    }

    @Override
    protected boolean isCancel() {
        return mState != STATE_DOING || (mListener != null && mListener.isCancel());
    }

    /**
     * After the base handling, logs each command's message prefixed with TAG.
     */
    @Override
    protected void onAfterSendCommand(DATA_ALL data) {
        super.onAfterSendCommand(data);

        LogAgent.writeLog(TAG + data.getMessage());
    }

    @Override
    public boolean stop() {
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

    private int onScan() throws CanceledChannelException, ChannelIOException, ChannelTimeOutException, DataATException {
        List<ELM327_AT_SP> protocolList = ELM327_AT_SP.getObdProtocols();
        // 在列表首位加入协议0
        protocolList.add(0, ELM327_AT_SP.getProtocol(0));

        int result = RESULT_OFF; // 默认状态，没有发现有效数据，车辆可能没点火

        // Two passes over all items per protocol: 3 protocols including protocol 0, times 18
        // items, times 2 gives 108 progress steps.
        int sumCount = protocolList.size() * (mDATA_OBDs.length * 2);
        int scanCount = 0;
        List<OBD_MODE1> fuelCalModes = new ArrayList<OBD_MODE1>();
        // 遍历协议
        for (ELM327_AT_SP obdProtocol : protocolList) {
            sendCommand(obdProtocol);
            // An unsupported protocol throws DataATException and ends the whole scan, even if
            // earlier protocols answered.
            if (obdProtocol.isSupport()) {

                try {
                    // Waits 200 ms after selecting the protocol; an interrupt is only printed and
                    // the scan carries on.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // withOne = true
                fuelCalModes.clear();
                for (DATA_BUS_OBD dataOBD : mDATA_OBDs) {
                    boolean isOBD1 = dataOBD instanceof OBD_MODE1;
                    if (isOBD1) ((OBD_MODE1) dataOBD).setWithOne(true);

                    sendCommand(dataOBD);

                    if (mListener != null) mListener.onUpdate(dataOBD);

                    if (dataOBD.isSupport()) {
                        if (isOBD1) fuelCalModes.add((OBD_MODE1) dataOBD);
                        // Only raises OFF to NO_SUPPORT, so it never lowers a SUPPORT grade from
                        // an earlier pass or protocol.
                        if (result == RESULT_OFF) result = RESULT_NO_SUPPORT;
                    }

                    ++scanCount;
                    // Rounds to the nearest percent: step 1 of 108 gives 0.93 + 0.5, which
                    // truncates to 1. 100 is reached only when every protocol is supported.
                    if (mListener != null) mListener.onScanProgress((int) (scanCount * 100.0f / sumCount + 0.5f));
                }

                // 能否确定油耗计算方式
                if (FUEL_CAL_MODE.getMode(fuelCalModes) != null) result = RESULT_SUPPORT;

                // withOne = false
                fuelCalModes.clear();
                for (DATA_BUS_OBD dataOBD : mDATA_OBDs) {
                    boolean isOBD1 = dataOBD instanceof OBD_MODE1;
                    if (isOBD1) ((OBD_MODE1) dataOBD).setWithOne(false);

                    sendCommand(dataOBD);

                    if (mListener != null) mListener.onUpdate(dataOBD);

                    if (dataOBD.isSupport()) {
                        if (isOBD1) fuelCalModes.add((OBD_MODE1) dataOBD);
                        if (result == RESULT_OFF) result = RESULT_NO_SUPPORT;
                    }

                    ++scanCount;
                    if (mListener != null) mListener.onScanProgress((int) (scanCount * 100.0f / sumCount + 0.5f));
                }

                // 能否确定油耗计算方式
                if (FUEL_CAL_MODE.getMode(fuelCalModes) != null) result = RESULT_SUPPORT;
            } else throw new DataATException(obdProtocol);
        }

        return result;
    }

    @Override
    public boolean start() {
        _D("start");
        synchronized (mStateLock) {
            if (mState != STATE_NONE) return false;
            mState = STATE_DOING;
        }

        if (mListener != null) mListener.onStart(this);

        try {
            // 初始化格式
            initDataFormat();
            openLight();
            int result;
            try {
                result = onScan();
                closeLight();
            } catch (Exception ex) {
                // The light is closed on cancellation or an unsupported protocol; time-outs and
                // I/O errors rethrow with the light left open.
                if (ex instanceof CanceledChannelException || ex instanceof DataATException) closeLight();
                throw ex;
            }

            // Both OFF and NO_SUPPORT are reported as VehicleOff; only SUPPORT reports null.
            if (mListener != null)
                switch (result) {
                    case RESULT_OFF:
                        mListener.onResult(ConnectError.VehicleOff);
                        break;
                    case RESULT_NO_SUPPORT:
                        mListener.onResult(ConnectError.VehicleOff);
                        break;
                    case RESULT_SUPPORT:
                        mListener.onResult(null);
                        break;
                }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (mListener != null) {
                // DataATException is checked first and maps to ChannelDataFormatException; any
                // unlisted exception is reported as ChannelIOException.
                if (ex instanceof DataATException)
                    mListener.onResult(ConnectError.ChannelDataFormatException);
                else if (ex instanceof CanceledChannelException)
                    mListener.onResult(ConnectError.CanceledException);
                else if (ex instanceof ChannelTimeOutException)
                    mListener.onResult(ConnectError.ChannelTimeOutException);
                else
                    mListener.onResult(ConnectError.ChannelIOException);
            }
        } finally {
            // Runs on every path, success or failure, before the state is reset.
            ConnectManager.getInstance().release();
        }

        // Returns to NONE so that a later start() is accepted.
        synchronized (mStateLock) {
            mState = STATE_NONE;
        }

        if (mListener != null) mListener.onStop(this);
        _D("stop");
        return true;
    }
}
