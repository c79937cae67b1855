/*
 * Runs one trouble-code clearing session over the vehicle channel. start() claims the run, turns
 * the light on and picks one of two sequences: onReset, which uses MODE1/2/3/4/6/7/9 command
 * objects, or onResetH1, which uses H1 AT commands. Each sequence reads the current codes and
 * clears them only when some were found. It then reports beforeResetResult with the pre-clear
 * data, re-reads the codes and reports afterResetResult. The listener gets onResult or onError,
 * and ConnectManager is released on every path. mState is shared between start(), stop() and
 * isCancel(); stop() only changes it and does not interrupt anything itself.
 */
package com.prirevan.gooddriver.obd.vehicle;

import com.prirevan.gooddriver.obd.command.DATA_BUS_OBD;
import com.prirevan.gooddriver.obd.command.H1_AT_;
import com.prirevan.gooddriver.obd.command.H1_AT_CDTC;
import com.prirevan.gooddriver.obd.command.H1_AT_RDTC;
import com.prirevan.gooddriver.obd.command.H1_AT_SCAN;
import com.prirevan.gooddriver.obd.command.MODE1_01_DTC;
import com.prirevan.gooddriver.obd.command.MODE1_21_MIL_DIST;
import com.prirevan.gooddriver.obd.command.MODE1_30_WARM_UPS;
import com.prirevan.gooddriver.obd.command.MODE1_31_CLR_DIST;
import com.prirevan.gooddriver.obd.command.MODE1_40_;
import com.prirevan.gooddriver.obd.command.MODE1_4E_CLR_TIME;
import com.prirevan.gooddriver.obd.command.MODE2_02_;
import com.prirevan.gooddriver.obd.command.MODE2_MODE;
import com.prirevan.gooddriver.obd.command.MODE3_MODE;
import com.prirevan.gooddriver.obd.command.MODE4_MODE;
import com.prirevan.gooddriver.obd.command.MODE6_MODE;
import com.prirevan.gooddriver.obd.command.MODE7_MODE;
import com.prirevan.gooddriver.obd.command.MODE9_02_VIN;
import com.prirevan.gooddriver.obd.command.WEB_AT_RDTC;
import com.prirevan.gooddriver.obd.connect.ConnectError;
import com.prirevan.gooddriver.obd.exception.CanceledChannelException;
import com.prirevan.gooddriver.obd.exception.ChannelIOException;
import com.prirevan.gooddriver.obd.exception.ChannelTimeOutException;
import com.prirevan.gooddriver.obd.log.LogAgent;
import com.prirevan.gooddriver.obd.manager.ConnectManager;

import java.util.ArrayList;
import java.util.List;

public class VehicleReset extends VehicleChannelImpl {

    private static final String TAG = "VehicleReset";

    /**
     * Writes the message to LogAgent's log without the TAG, unlike _D, which logs under TAG.
     */
    private static void _WriteLog(String message) {
        LogAgent.writeLog(message);
    }

    private static void _D(String message) {
        LogAgent.d(TAG, message);
    }

    /**
     * 车辆清码监听
     */
    public interface OnVehicleResetListener extends VehicleChannel.VehicleChannelListener {

        /**
         * 清除故障灯前故障码结果
         *
         * @param fTroubleCodeCount          之前故障码数量，如果<=0则不继续执行
         * @param fTroubleCodes              之前故障码
         * @param fDataOBD                   之前故障码后数据
         * @param fDataVIN                   车VIN
         * @param beforeMODE4MODE_04_CLR_DTC 清除故障灯前命令MODE04 CLR_DTC对象
         */
        void beforeResetResult(int fTroubleCodeCount, List<String> fTroubleCodes,
                               List<DATA_BUS_OBD> fDataOBD, MODE9_02_VIN fDataVIN, MODE4_MODE beforeMODE4MODE_04_CLR_DTC);

        /**
         * 清除故障灯后故障码结果
         *
         * @param ATroubleCodeCount 之后故障码数量，如果 >0 则说明没清除掉
         * @param ATroubleCodes     之后故障码
         * @param ADataOBD          之后故障码后数据
         */
        void afterResetResult(int ATroubleCodeCount, List<String> ATroubleCodes, List<DATA_BUS_OBD> ADataOBD);

        /**
         * 通讯出错
         *
         * @param error 错误类型
         */
        void onError(ConnectError error);

        /**
         * 清除故障灯结果
         *
         * @param result 0 成功，1 失败
         */
        void onResult(int result);

    }

    /**
     * Lifecycle: start() moves NONE to DOING, stop() moves DOING to CANCELING, and the end of
     * start() returns to NONE; a new start() is accepted only from NONE.
     */
    private static final int STATE_NONE = 0;// 无状态
    private static final int STATE_DOING = 1;// 执行
    private static final int STATE_CANCELING = 2;// 取消，通知停止
    /**
     * Volatile so that isCancel(), which reads it without the lock, sees a change made by stop()
     * on another thread.
     */
    private volatile int mState = STATE_NONE;
    private final Object mStateLock = new Object();

    public VehicleReset(VehicleConnect channel) {
        super(channel);
    }

    /**
     * True in every state but DOING, so after stop() (CANCELING) and when idle (NONE). Also true
     * whenever the listener itself asks to cancel.
     */
    @Override
    protected boolean isCancel() {
        return mState != STATE_DOING || (mListener != null && mListener.isCancel());
    }

    /**
     * Returns true only if a run was in progress; it does not wait for the run to end.
     */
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

    /**
     * Optional; every callback below is null-guarded, and the field is read without the lock
     * during a run.
     */
    private OnVehicleResetListener mListener = null;

    public void setOnVehicleResetListener(OnVehicleResetListener listener) {
        mListener = listener;
    }

    /**
     * Runs the whole session synchronously on the calling thread. Returns false only when a run is
     * already active; otherwise it returns true even after an error, because errors go to the
     * listener instead.
     */
    @Override
    public boolean start() {
        _D("start");
        synchronized (mStateLock) {
            if (mState != STATE_NONE) return false;
            mState = STATE_DOING;
        }

        if (mListener != null) mListener.onStart(this);

        boolean result = false;
        try {
            openLight();
            try {
                // onReset is chosen only when the device supports none of 4, 6 and 7; any one of
                // them selects onResetH1.
                result = !isDeviceSupport(4) && !isDeviceSupport(6) && !isDeviceSupport(7) ? onReset() : onResetH1();
                // The light is closed after normal completion; on failure it is closed only for
                // cancellation, while other exceptions leave it open and are rethrown to the outer
                // handler.
                closeLight();
            } catch (Exception ex) {
                if (ex instanceof CanceledChannelException) closeLight();
                throw ex;
            }

            // 0 when codes were found and the clear sequence ran; 1 when no codes were found,
            // since then nothing was cleared.
            if (mListener != null) mListener.onResult(result ? 0 : 1);
        } catch (Exception ex) {
            // Cancellation and time-out map to their own errors; any other exception, runtime ones
            // included, is reported as ChannelIOException.
            if (mListener != null)
                if (ex instanceof CanceledChannelException)
                    mListener.onError(ConnectError.CanceledException);
                else if (ex instanceof ChannelTimeOutException)
                    mListener.onError(ConnectError.ChannelTimeOutException);
                else
                    mListener.onError(ConnectError.ChannelIOException);
        } finally {
            ConnectManager.getInstance().release();
        }

        // The state returns to NONE only after release, so a new start() cannot overlap the
        // release of this run.
        synchronized (mStateLock) {
            mState = STATE_NONE;
        }

        if (mListener != null) mListener.onStop(this);
        _D("stop");
        return true;
    }

    /**
     * Returns true only when a positive code count was found, which is also the only case in which
     * MODE4 is sent and both listener callbacks fire.
     */
    private boolean onReset() throws ChannelTimeOutException, ChannelIOException, CanceledChannelException {
        // MODE1_01_DTC
        MODE1_01_DTC fMODE1_01_DTC = new MODE1_01_DTC();
        sendCommand(fMODE1_01_DTC);

        // MODE03
        MODE3_MODE fMODE3_MODE = new MODE3_MODE();
        sendCommand(fMODE3_MODE);

        // MODE07
        MODE7_MODE fMODE7_MODE = new MODE7_MODE();
        sendCommand(fMODE7_MODE);

        // 获取当前故障码
        List<String> fCodes = new ArrayList<String>();
        // Merges the two code lists without duplicates, keeping first-seen order: MODE3 [A, B] and
        // MODE7 [B, C] give [A, B, C], size 3.
        if (fMODE3_MODE.isSupport()) {
            List<String> codes = fMODE3_MODE.getTroubleCodes();
            if (codes != null) {
                for (String code : codes) {
                    if (fCodes.contains(code)) continue;
                    fCodes.add(code);
                }
            }
        }
        if (fMODE7_MODE.isSupport()) {
            List<String> codes = fMODE7_MODE.getTroubleCodes();
            if (codes != null) {
                for (String code : codes) {
                    if (fCodes.contains(code)) continue;
                    fCodes.add(code);
                }
            }
        }
        // -1 marks an unknown count. The merged list size wins, and the MODE1_01 count is used
        // only when the list is empty. If neither is available the value stays -1 and nothing is
        // cleared.
        int fCodeSize = -1;
        if (!fCodes.isEmpty()) {
            fCodeSize = fCodes.size();
        } else if (fMODE1_01_DTC.isSupport()) {
            fCodeSize = fMODE1_01_DTC.getCount();
        }

        // The pre-clear snapshot is taken before MODE4 is sent, so these objects hold the values
        // from before the clear.
        if (fCodeSize > 0) {
            // MODE02
            MODE2_02_ fMODE2_02_ = new MODE2_02_();
            sendCommand(fMODE2_02_);
            // MODE02
            MODE2_MODE fMODE2 = new MODE2_MODE();
            sendCommand(fMODE2);

            // MODE06
            MODE6_MODE fMODE6_MODE = new MODE6_MODE();
            sendCommand(fMODE6_MODE);

            // 故障灯亮时行驶里程
            MODE1_21_MIL_DIST fMODE1_21_DIST = new MODE1_21_MIL_DIST();
            sendCommand(fMODE1_21_DIST);

            // 已预热次数
            MODE1_30_WARM_UPS fMODE1_30_UPS = new MODE1_30_WARM_UPS();
            sendCommand(fMODE1_30_UPS);

            // 自故障码清除后行驶里程数
            MODE1_31_CLR_DIST fMODE1_31_DIST = new MODE1_31_CLR_DIST();
            sendCommand(fMODE1_31_DIST);

            MODE1_40_ fMODE1_40_ = new MODE1_40_();
            sendCommand(fMODE1_40_);

            // 清故障码后行驶时间
            MODE1_4E_CLR_TIME fMODE1_4E_CLR_TIME = new MODE1_4E_CLR_TIME();
            sendCommand(fMODE1_4E_CLR_TIME);

            // VIN
            MODE9_02_VIN fMODE9_VIN = new MODE9_02_VIN();
            sendCommand(fMODE9_VIN);

            // The listener receives the items in this fixed order, which is not the order they
            // were sent in; VIN is passed separately.
            List<DATA_BUS_OBD> fDataOBD = new ArrayList<DATA_BUS_OBD>();
            fDataOBD.add(fMODE1_01_DTC);
            fDataOBD.add(fMODE1_21_DIST);
            fDataOBD.add(fMODE1_30_UPS);
            fDataOBD.add(fMODE1_31_DIST);
            fDataOBD.add(fMODE1_40_);
            fDataOBD.add(fMODE1_4E_CLR_TIME);
            fDataOBD.add(fMODE2);
            fDataOBD.add(fMODE2_02_);
            fDataOBD.add(fMODE3_MODE);
            fDataOBD.add(fMODE6_MODE);
            fDataOBD.add(fMODE7_MODE);

            _WriteLog("即将发送命令清除故障码");
            MODE4_MODE fMODE4_04_CLR_DTC = new MODE4_MODE();
            sendCommand(fMODE4_04_CLR_DTC);
            _WriteLog("清除故障码命令发送完成" + fMODE4_04_CLR_DTC.getFormatMessage());

            // Called after the clear command has already been sent, so the listener also gets the
            // MODE4 object with its response.
            if (mListener != null)
                mListener.beforeResetResult(fCodeSize, fCodes, fDataOBD, fMODE9_VIN, fMODE4_04_CLR_DTC);

            // 清码后
            // MODE1_01_DTC
            MODE1_01_DTC fMODE1_01_DTC_A = new MODE1_01_DTC();
            sendCommand(fMODE1_01_DTC_A);

            // MODE03
            MODE3_MODE fMODE3_MODE_A = new MODE3_MODE();
            sendCommand(fMODE3_MODE_A);

            // MODE07
            MODE7_MODE fMODE7_MODE_A = new MODE7_MODE();
            sendCommand(fMODE7_MODE_A);

            // 获取当前故障码
            List<String> fCodes_A = new ArrayList<String>();
            if (fMODE3_MODE_A.isSupport()) {
                List<String> codes = fMODE3_MODE_A.getTroubleCodes();
                if (codes != null) {
                    for (String code : codes) {
                        if (fCodes_A.contains(code)) continue;
                        fCodes_A.add(code);
                    }
                }
            }
            if (fMODE7_MODE_A.isSupport()) {
                List<String> codes = fMODE7_MODE_A.getTroubleCodes();
                if (codes != null) {
                    for (String code : codes) {
                        if (fCodes_A.contains(code)) continue;
                        fCodes_A.add(code);
                    }
                }
            }

            // Unlike the pre-clear count, this defaults to 0, so the listener sees 0 when neither
            // a list nor a supported count is available.
            int fACodeSize = 0;
            if (!fCodes_A.isEmpty()) {
                fACodeSize = fCodes_A.size();
            } else if (fMODE1_01_DTC_A.isSupport()) {
                fACodeSize = fMODE1_01_DTC_A.getCount();
            }

            // MODE02
            MODE2_02_ fMODE2_02__A = new MODE2_02_();
            sendCommand(fMODE2_02__A);
            // MODE02
            MODE2_MODE fMODE2__A = new MODE2_MODE();
            sendCommand(fMODE2__A);

            // MODE06
            MODE6_MODE fMODE6_MODE_A = new MODE6_MODE();
            sendCommand(fMODE6_MODE_A);

            // 故障灯亮时行驶里程
            MODE1_21_MIL_DIST fMODE1_21_DIST_A = new MODE1_21_MIL_DIST();
            sendCommand(fMODE1_21_DIST_A);

            // 已预热次数
            MODE1_30_WARM_UPS fMODE1_30_UPS_A = new MODE1_30_WARM_UPS();
            sendCommand(fMODE1_30_UPS_A);

            // 自故障码清除后行驶里程数
            MODE1_31_CLR_DIST fMODE1_31_DIST_A = new MODE1_31_CLR_DIST();
            sendCommand(fMODE1_31_DIST_A);

            MODE1_40_ fMODE1_40__A = new MODE1_40_();
            sendCommand(fMODE1_40__A);

            // 清故障码后行驶时间
            MODE1_4E_CLR_TIME fMODE1_4E_CLR_TIME_A = new MODE1_4E_CLR_TIME();
            sendCommand(fMODE1_4E_CLR_TIME_A);

            List<DATA_BUS_OBD> fDataOBD_A = new ArrayList<DATA_BUS_OBD>();
            fDataOBD_A.add(fMODE1_01_DTC_A);
            fDataOBD_A.add(fMODE1_21_DIST_A);
            fDataOBD_A.add(fMODE1_30_UPS_A);
            fDataOBD_A.add(fMODE1_31_DIST_A);
            fDataOBD_A.add(fMODE1_40__A);
            fDataOBD_A.add(fMODE1_4E_CLR_TIME_A);
            fDataOBD_A.add(fMODE2__A);
            fDataOBD_A.add(fMODE2_02__A);
            fDataOBD_A.add(fMODE3_MODE_A);
            fDataOBD_A.add(fMODE6_MODE_A);
            fDataOBD_A.add(fMODE7_MODE_A);

            if (mListener != null)
                mListener.afterResetResult(fACodeSize, fCodes_A, fDataOBD_A);
        }

        return fCodeSize > 0;
    }

    /**
     * Resends the same command object for as long as it reports isNeedRetry. There is no retry
     * limit here, so the loop ends only when the command stops asking or sendCommand throws.
     */
    private void _sendH1Command(H1_AT_ command) throws CanceledChannelException, ChannelIOException, ChannelTimeOutException {
        sendCommand(command);
        while (command.isNeedRetry()) {
            sendCommand(command);
        }
    }

    /**
     * The code list comes from the AT scan and read commands instead of MODE3/MODE7. Only the
     * MODE1_01 object is passed on as data, and VIN and the clear-command object are passed as
     * null.
     */
    private boolean onResetH1() throws ChannelTimeOutException, ChannelIOException, CanceledChannelException {
        // MODE1_01_DTC
        MODE1_01_DTC fMODE1_01_DTC = new MODE1_01_DTC();
        sendCommand(fMODE1_01_DTC);

        // AT SCAN
        List<String> fCodes = null;
        // 获取当前故障码
        if (fMODE1_01_DTC.getCount() > 0) {
            _sendH1Command(new H1_AT_SCAN().setWaitTime(5000));

            // H1_AT_RDTC is used unless the device supports 6 or 7, in which case WEB_AT_RDTC
            // reads the codes; the same rule is applied again after the clear.
            if (!isDeviceSupport(6) && !isDeviceSupport(7)) {
                H1_AT_RDTC fH1_AT_RDTC = new H1_AT_RDTC();
                _sendH1Command(fH1_AT_RDTC);
                fCodes = fH1_AT_RDTC.getTroubleCodes();
            } else {
                WEB_AT_RDTC fWEB_AT_RDTC = new WEB_AT_RDTC();
                _sendH1Command(fWEB_AT_RDTC);
                fCodes = fWEB_AT_RDTC.getTroubleCodes();
            }
        }

        // A null list gives -1 and an empty one gives 0; both skip the clear.
        int fCodeSize = fCodes == null ? -1 : fCodes.size();
        boolean result = false;

        if (fCodeSize > 0) {
            List<DATA_BUS_OBD> fDataOBD = new ArrayList<DATA_BUS_OBD>();
            fDataOBD.add(fMODE1_01_DTC);

            _WriteLog("即将发送命令清除故障码");
            // 清除故障码
            H1_AT_CDTC h1AtCdtc = new H1_AT_CDTC();
            _sendH1Command(h1AtCdtc);
            _WriteLog("清除故障码命令发送完成" + h1AtCdtc.getFormatMessage());

            if (mListener != null) mListener.beforeResetResult(fCodeSize, fCodes, fDataOBD, null, null);

            // 清码后
            // MODE1_01_DTC
            MODE1_01_DTC fMODE1_01_DTC_A = new MODE1_01_DTC();
            sendCommand(fMODE1_01_DTC_A);

            // AT SCAN
            _sendH1Command(new H1_AT_SCAN().setWaitTime(5000));
            List<String> fCodes_A = null;
            if (!isDeviceSupport(6) && !isDeviceSupport(7)) {
                H1_AT_RDTC fH1_AT_RDTC = new H1_AT_RDTC();
                _sendH1Command(fH1_AT_RDTC);
                fCodes_A = fH1_AT_RDTC.getTroubleCodes();
            } else {
                WEB_AT_RDTC fWEB_AT_RDTC = new WEB_AT_RDTC();
                _sendH1Command(fWEB_AT_RDTC);
                fCodes_A = fWEB_AT_RDTC.getTroubleCodes();
            }

            // A non-empty list gives its size (3 codes give 3); an empty list falls back to the
            // MODE1_01 count when supported (2 gives 2), otherwise 0.
            int fACodeSize = fCodes_A.isEmpty() ? fMODE1_01_DTC_A.isSupport() ? fMODE1_01_DTC_A.getCount() : 0 : fCodes_A.size();
            List<DATA_BUS_OBD> fDataOBD_A = new ArrayList<DATA_BUS_OBD>();
            fDataOBD_A.add(fMODE1_01_DTC_A);

            if (mListener != null) mListener.afterResetResult(fACodeSize, fCodes_A, fDataOBD_A);

            result = true;
        }

        // Equivalent to result, which is set to true only inside the fCodeSize > 0 branch.
        return fCodeSize > 0 ? result : false;
    }
}
