/*
 * Runs one diagnostic sweep over a vehicle connection and reports it to a single listener. start
 * claims the run through a small state machine, sends every command from getDetectList in order
 * and reports each one with a percentage. If the device passes a capability check, it then queries
 * four tire readings with retries. The listener gets either the results or a mapped ConnectError,
 * and the connection manager is released whenever a claimed run ends. mState is shared between
 * threads: every write happens under mStateLock, and isCancel, which also defers to the listener,
 * is how a running sweep is asked to end.
 */
package com.prirevan.gooddriver.obd.vehicle;

import com.prirevan.gooddriver.obd.command.DATA_ALL;
import com.prirevan.gooddriver.obd.command.DATA_BUS_OBD;
import com.prirevan.gooddriver.obd.command.MODE1_01_DTC;
import com.prirevan.gooddriver.obd.command.MODE1_03_FSS;
import com.prirevan.gooddriver.obd.command.MODE1_04_LOAD_PCT;
import com.prirevan.gooddriver.obd.command.MODE1_05_ECT;
import com.prirevan.gooddriver.obd.command.MODE1_06_SHORTFT1;
import com.prirevan.gooddriver.obd.command.MODE1_07_LONGFT1;
import com.prirevan.gooddriver.obd.command.MODE1_08_SHORTFT2;
import com.prirevan.gooddriver.obd.command.MODE1_09_LONGFT2;
import com.prirevan.gooddriver.obd.command.MODE1_0A_FRP;
import com.prirevan.gooddriver.obd.command.MODE1_0B_MAP;
import com.prirevan.gooddriver.obd.command.MODE1_0C_RPM;
import com.prirevan.gooddriver.obd.command.MODE1_0D_VSS;
import com.prirevan.gooddriver.obd.command.MODE1_0E_SPARKADV;
import com.prirevan.gooddriver.obd.command.MODE1_0F_IAT;
import com.prirevan.gooddriver.obd.command.MODE1_10_MAF;
import com.prirevan.gooddriver.obd.command.MODE1_11_TP;
import com.prirevan.gooddriver.obd.command.MODE1_12_;
import com.prirevan.gooddriver.obd.command.MODE1_13_O2SLOC;
import com.prirevan.gooddriver.obd.command.MODE1_14_O2S11;
import com.prirevan.gooddriver.obd.command.MODE1_15_O2S12;
import com.prirevan.gooddriver.obd.command.MODE1_16_O2S13;
import com.prirevan.gooddriver.obd.command.MODE1_17_O2S14;
import com.prirevan.gooddriver.obd.command.MODE1_18_O2S21;
import com.prirevan.gooddriver.obd.command.MODE1_19_O2S22;
import com.prirevan.gooddriver.obd.command.MODE1_1A_O2S23;
import com.prirevan.gooddriver.obd.command.MODE1_1B_O2S24;
import com.prirevan.gooddriver.obd.command.MODE1_1C_OBDSUP;
import com.prirevan.gooddriver.obd.command.MODE1_1D_O2SLOC;
import com.prirevan.gooddriver.obd.command.MODE1_1E_;
import com.prirevan.gooddriver.obd.command.MODE1_1F_RUNTM;
import com.prirevan.gooddriver.obd.command.MODE1_20_;
import com.prirevan.gooddriver.obd.command.MODE1_21_MIL_DIST;
import com.prirevan.gooddriver.obd.command.MODE1_22_FRP;
import com.prirevan.gooddriver.obd.command.MODE1_23_FRP;
import com.prirevan.gooddriver.obd.command.MODE1_24_EQ_RAT11;
import com.prirevan.gooddriver.obd.command.MODE1_25_EQ_RAT12;
import com.prirevan.gooddriver.obd.command.MODE1_26_EQ_RAT13;
import com.prirevan.gooddriver.obd.command.MODE1_27_EQ_RAT14;
import com.prirevan.gooddriver.obd.command.MODE1_28_EQ_RAT21;
import com.prirevan.gooddriver.obd.command.MODE1_29_EQ_RAT22;
import com.prirevan.gooddriver.obd.command.MODE1_2A_EQ_RAT23;
import com.prirevan.gooddriver.obd.command.MODE1_2B_EQ_RAT24;
import com.prirevan.gooddriver.obd.command.MODE1_2C_EGR_PCT;
import com.prirevan.gooddriver.obd.command.MODE1_2D_EGR_ERR;
import com.prirevan.gooddriver.obd.command.MODE1_2E_EVAP_PCT;
import com.prirevan.gooddriver.obd.command.MODE1_2F_FLI;
import com.prirevan.gooddriver.obd.command.MODE1_30_WARM_UPS;
import com.prirevan.gooddriver.obd.command.MODE1_31_CLR_DIST;
import com.prirevan.gooddriver.obd.command.MODE1_32_EVAP_VP;
import com.prirevan.gooddriver.obd.command.MODE1_33_BARO;
import com.prirevan.gooddriver.obd.command.MODE1_34_EQ_RAT11;
import com.prirevan.gooddriver.obd.command.MODE1_35_EQ_RAT12;
import com.prirevan.gooddriver.obd.command.MODE1_36_EQ_RAT13;
import com.prirevan.gooddriver.obd.command.MODE1_37_EQ_RAT14;
import com.prirevan.gooddriver.obd.command.MODE1_38_EQ_RAT21;
import com.prirevan.gooddriver.obd.command.MODE1_39_EQ_RAT22;
import com.prirevan.gooddriver.obd.command.MODE1_3A_EQ_RAT23;
import com.prirevan.gooddriver.obd.command.MODE1_3B_EQ_RAT24;
import com.prirevan.gooddriver.obd.command.MODE1_3C_CATEMP11;
import com.prirevan.gooddriver.obd.command.MODE1_3D_CATEMP21;
import com.prirevan.gooddriver.obd.command.MODE1_3E_CATEMP12;
import com.prirevan.gooddriver.obd.command.MODE1_3F_CATEMP22;
import com.prirevan.gooddriver.obd.command.MODE1_40_;
import com.prirevan.gooddriver.obd.command.MODE1_41_;
import com.prirevan.gooddriver.obd.command.MODE1_42_VPWR;
import com.prirevan.gooddriver.obd.command.MODE1_43_LOAD_ABS;
import com.prirevan.gooddriver.obd.command.MODE1_44_EQ_RAT;
import com.prirevan.gooddriver.obd.command.MODE1_45_TP_R;
import com.prirevan.gooddriver.obd.command.MODE1_46_AAT;
import com.prirevan.gooddriver.obd.command.MODE1_47_APP_B;
import com.prirevan.gooddriver.obd.command.MODE1_48_APP_C;
import com.prirevan.gooddriver.obd.command.MODE1_49_APP_D;
import com.prirevan.gooddriver.obd.command.MODE1_4A_APP_E;
import com.prirevan.gooddriver.obd.command.MODE1_4B_APP_F;
import com.prirevan.gooddriver.obd.command.MODE1_4C_TAC_PCT;
import com.prirevan.gooddriver.obd.command.MODE1_4D_MIL_TIME;
import com.prirevan.gooddriver.obd.command.MODE1_4E_CLR_TIME;
import com.prirevan.gooddriver.obd.command.MODE1_4F_;
import com.prirevan.gooddriver.obd.command.MODE1_50_;
import com.prirevan.gooddriver.obd.command.MODE1_51_FUEL_TYPE;
import com.prirevan.gooddriver.obd.command.MODE1_52_ALCH_PCT;
import com.prirevan.gooddriver.obd.command.MODE1_53_EVAP_VPA;
import com.prirevan.gooddriver.obd.command.MODE1_54_EVAP_VP;
import com.prirevan.gooddriver.obd.command.MODE1_55_STSO2FT13;
import com.prirevan.gooddriver.obd.command.MODE1_56_LGSO2FT13;
import com.prirevan.gooddriver.obd.command.MODE1_57_STSO2FT24;
import com.prirevan.gooddriver.obd.command.MODE1_58_LGSO2FT24;
import com.prirevan.gooddriver.obd.command.MODE1_59_FRP;
import com.prirevan.gooddriver.obd.command.MODE1_5A_APP_R;
import com.prirevan.gooddriver.obd.command.MODE1_5B_;
import com.prirevan.gooddriver.obd.command.MODE1_5C_EOT;
import com.prirevan.gooddriver.obd.command.MODE1_5D_FIT;
import com.prirevan.gooddriver.obd.command.MODE1_5E_EFR;
import com.prirevan.gooddriver.obd.command.MODE1_5F_;
import com.prirevan.gooddriver.obd.command.MODE1_60_;
import com.prirevan.gooddriver.obd.command.MODE1_61_;
import com.prirevan.gooddriver.obd.command.MODE1_62_;
import com.prirevan.gooddriver.obd.command.MODE1_63_;
import com.prirevan.gooddriver.obd.command.MODE1_64_;
import com.prirevan.gooddriver.obd.command.MODE1_65_;
import com.prirevan.gooddriver.obd.command.MODE1_66_;
import com.prirevan.gooddriver.obd.command.MODE1_67_;
import com.prirevan.gooddriver.obd.command.MODE1_68_IAT;
import com.prirevan.gooddriver.obd.command.MODE1_69_;
import com.prirevan.gooddriver.obd.command.MODE1_6A_;
import com.prirevan.gooddriver.obd.command.MODE1_6B_;
import com.prirevan.gooddriver.obd.command.MODE1_6C_;
import com.prirevan.gooddriver.obd.command.MODE1_6D_;
import com.prirevan.gooddriver.obd.command.MODE1_6E_;
import com.prirevan.gooddriver.obd.command.MODE1_6F_TCIP;
import com.prirevan.gooddriver.obd.command.MODE1_70_;
import com.prirevan.gooddriver.obd.command.MODE1_71_;
import com.prirevan.gooddriver.obd.command.MODE1_72_;
import com.prirevan.gooddriver.obd.command.MODE1_73_;
import com.prirevan.gooddriver.obd.command.MODE1_74_;
import com.prirevan.gooddriver.obd.command.MODE1_75_;
import com.prirevan.gooddriver.obd.command.MODE1_76_;
import com.prirevan.gooddriver.obd.command.MODE1_77_CACT;
import com.prirevan.gooddriver.obd.command.MODE1_78_;
import com.prirevan.gooddriver.obd.command.MODE1_79_;
import com.prirevan.gooddriver.obd.command.MODE1_7A_;
import com.prirevan.gooddriver.obd.command.MODE1_7B_;
import com.prirevan.gooddriver.obd.command.MODE1_7C_;
import com.prirevan.gooddriver.obd.command.MODE1_7D_;
import com.prirevan.gooddriver.obd.command.MODE1_7E_;
import com.prirevan.gooddriver.obd.command.MODE1_7F_;
import com.prirevan.gooddriver.obd.command.MODE1_80_;
import com.prirevan.gooddriver.obd.command.MODE1_81_;
import com.prirevan.gooddriver.obd.command.MODE1_82_;
import com.prirevan.gooddriver.obd.command.MODE1_83_;
import com.prirevan.gooddriver.obd.command.MODE1_84_;
import com.prirevan.gooddriver.obd.command.MODE1_85_;
import com.prirevan.gooddriver.obd.command.MODE3_MODE;
import com.prirevan.gooddriver.obd.command.MODE7_MODE;
import com.prirevan.gooddriver.obd.command.TIRE_AT_T;
import com.prirevan.gooddriver.obd.connect.ConnectError;
import com.prirevan.gooddriver.obd.exception.CanceledChannelException;
import com.prirevan.gooddriver.obd.exception.ChannelIOException;
import com.prirevan.gooddriver.obd.exception.ChannelTimeOutException;
import com.prirevan.gooddriver.obd.log.LogAgent;
import com.prirevan.gooddriver.obd.manager.ConnectManager;

/**
 * Each instance allows one run at a time and can be reused, because start puts mState back to
 * STATE_NONE when it finishes.
 */
public class VehicleDetect extends VehicleChannelImpl {
    private final static String TAG = "VehicleDetect";

    private static void logDebug(String log) {
        LogAgent.d(TAG, log);
    }

    /**
     * STATE_NONE means idle, STATE_DOING means start is working, and STATE_CANCELING means stop
     * has asked a running sweep to end. Only start moves the state back to STATE_NONE.
     */
    private final static int STATE_NONE = 0;
    private final static int STATE_DOING = 1;
    private final static int STATE_CANCELING = 2;

    public VehicleDetect(final VehicleConnect connect) {
        super(connect);
    }

    // =============================================================================================

    @Override
    protected boolean isCancel() {
        // Returns true when stop has moved the state off STATE_DOING or when the listener reports
        // its own cancel, so either side can end a sweep. It is also true before start and after a
        // run, when mState is STATE_NONE.
        return (mState != STATE_DOING || (mListener != null && mListener.isCancel()));
    }

    // =============================================================================================

    private volatile int mState = STATE_NONE;
    /**
     * Makes the check-and-set in start and stop atomic. isCancel reads mState without the lock and
     * relies on the field being volatile.
     */
    private final Object mStateLock = new Object();

    @Override
    public boolean stop() {
        synchronized (mStateLock) {
            // Only a running sweep can be cancelled, so calling stop while idle or already
            // cancelling returns false and changes nothing. Nothing is interrupted here; the run
            // sees the new state only through isCancel.
            if (mState == STATE_DOING) {
                mState = STATE_CANCELING;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isDoing() {
        // This is false during STATE_CANCELING, so it cannot tell a cancelling run from an idle
        // one. start still refuses until the run has reset to STATE_NONE.
        synchronized (mStateLock) {
            return (mState == STATE_DOING);
        }
    }

    // =============================================================================================

    private TIRE_AT_T[] onDetect(final DATA_BUS_OBD[] list) throws CanceledChannelException, ChannelIOException, ChannelTimeOutException {
        // Commands go out strictly in list order. Any exception from sendCommand ends the sweep at
        // once and the tire phase never runs.
        for (int index = 0; index < list.length; index++) {
            sendCommand(list[index]);
            if (mListener != null) {
                mListener.onUpdate(list[index]);
                // The percentage uses integer division. With the 134 entries of getDetectList, the
                // first command gives 100/134 = 0, the 67th gives 6700/134 = 50 and the last gives
                // 13400/134 = 100.
                mListener.onDetectProgress((index + 1) * 100 / list.length);
            }
        }
        // If the isDeviceSupport(5) check fails, the tire phase is skipped and the listener later
        // receives null tires.
        if (!isDeviceSupport(5))
            return null;
        TIRE_AT_T[] tires = null;
        // result is declared outside the per-tire loop and never reset. A null return can
        // therefore only come from tire 0 when none of its 10 tries was supported; later tires are
        // stored whatever their replies were.
        boolean result = false;
        // Tire slots 0 to 3 each get their own TIRE_AT_T from newInstance(index), and the same
        // object is re-sent on every retry.
        for (int index = 0; index < 4; index++) {
            TIRE_AT_T item = TIRE_AT_T.newInstance(index);
            // Each tire gets up to 10 sends. An unsupported reply or a supported reply with error
            // data tries again, and a supported reply with good data stops early. If all 10
            // supported replies carry error data, the last one is kept as it is.
            for (int count2 = 0; count2 < 10; count2++) {
                sendCommand(item);
                if (!item.isSupport())
                    continue;
                result = true;
                if (!item.isErrorData()) //数值正常才跳出
                    break;
            }
            if (!result) //数据没返回，返回空
                return null;
            // The array is allocated only after tire 0 has been accepted. Because the only early
            // exit comes before that point, a non-null result always has all four slots filled.
            if (tires == null)
                tires = new TIRE_AT_T[4];
            tires[index] = item;
        }
        return tires;
    }

    @Override
    public boolean start() {
        logDebug("start");
        // The claim is atomic. A second start while a run is doing or cancelling returns false at
        // once, with no listener calls and no release of the connection manager.
        synchronized (mStateLock) {
            if (mState != STATE_NONE) {
                return false;
            }
            mState = STATE_DOING;
        }
        // onStart is called outside the lock, after the state is already STATE_DOING, so isDoing
        // is true inside the callback.
        if (mListener != null) mListener.onStart(this);
        try {
            // openLight sits outside the inner try. If it throws, the inner catch and its
            // closeLight are skipped and the error goes straight to the outer handler.
            openLight();
            try {
                DATA_BUS_OBD[] detectList = getDetectList();
                TIRE_AT_T[] tires = onDetect(detectList);
                // On success, closeLight runs before the listener sees the results. On failure,
                // the inner catch calls it only for cancellation, so after an I/O error or a
                // timeout it is not called in this method.
                closeLight();
                // The listener receives the same command objects that were passed to sendCommand,
                // and tires may be null.
                if (mListener != null) mListener.onDetectResult(detectList, tires);
            } catch (Exception e) {
                if (e instanceof CanceledChannelException)
                    closeLight();
                // The exception is rethrown so that the outer catch reports cancellation like any
                // other failure.
                throw e;
            }
        } catch (Exception e) {
            // Maps the failure to a ConnectError: cancellation and timeout get their own values.
            // Everything else, including runtime exceptions from listener callbacks inside the
            // try, is reported as ChannelIOException.
            if (mListener != null) {
                if (e instanceof CanceledChannelException) {
                    mListener.onError(ConnectError.CanceledException);
                } else if (e instanceof ChannelTimeOutException) {
                    mListener.onError(ConnectError.ChannelTimeOutException);
                } else {
                    mListener.onError(ConnectError.ChannelIOException);
                }
            }
        } finally {
            // Runs after every claimed run, whether it succeeded, failed or was cancelled.
            ConnectManager.getInstance().release();
        }
        // The reset comes after release, so a new start cannot claim the instance until the
        // manager has been released.
        synchronized (mStateLock) {
            mState = STATE_NONE;
        }
        // onStop is always the last callback of a claimed run. start returns true even when the
        // sweep failed, because failure is reported only through onError.
        if (mListener != null) mListener.onStop(this);
        logDebug("stop");
        return true;
    }

    // =============================================================================================

    private OnVehicleDetectListener mListener = null;

    /**
     * Passing null turns off every callback, since each use checks for null. The field is read
     * repeatedly during a run, so replacing the listener mid-run switches callbacks between steps.
     */
    public void setOnVehicleDetectListener(final OnVehicleDetectListener listener) {
        mListener = listener;
    }

    /**
     * onUpdate receives each command right after it is sent. onDetectProgress gets values from 0
     * to 100. onDetectResult comes on success and onError after an exception, and onStop follows
     * in both cases.
     */
    public interface OnVehicleDetectListener extends VehicleChannel.VehicleChannelListener {
        void onError(ConnectError error);

        void onUpdate(DATA_ALL data);

        void onDetectProgress(int progress);

        void onDetectResult(DATA_BUS_OBD[] list, TIRE_AT_T[] tires);
    }

    // =============================================================================================

    public static DATA_BUS_OBD[] getDetectList() {
        // Builds fresh command objects on every call, so each run and each caller get their own
        // instances. The array holds MODE3_MODE and MODE7_MODE first, then the MODE1 classes in
        // the ascending order their names carry, from MODE1_01_DTC through MODE1_85_, 134 entries
        // in all. This order is the send order, and the array length is the divisor for the
        // progress percentage.
        return new DATA_BUS_OBD[]{new MODE3_MODE()
                , new MODE7_MODE()
                , new MODE1_01_DTC()
                , new MODE1_03_FSS()
                , new MODE1_04_LOAD_PCT()
                , new MODE1_05_ECT()
                , new MODE1_06_SHORTFT1()
                , new MODE1_07_LONGFT1()
                , new MODE1_08_SHORTFT2()
                , new MODE1_09_LONGFT2()
                , new MODE1_0A_FRP()
                , new MODE1_0B_MAP()
                , new MODE1_0C_RPM()
                , new MODE1_0D_VSS()
                , new MODE1_0E_SPARKADV()
                , new MODE1_0F_IAT()
                , new MODE1_10_MAF()
                , new MODE1_11_TP()
                , new MODE1_12_()
                , new MODE1_13_O2SLOC()
                , new MODE1_14_O2S11()
                , new MODE1_15_O2S12()
                , new MODE1_16_O2S13()
                , new MODE1_17_O2S14()
                , new MODE1_18_O2S21()
                , new MODE1_19_O2S22()
                , new MODE1_1A_O2S23()
                , new MODE1_1B_O2S24()
                , new MODE1_1C_OBDSUP()
                , new MODE1_1D_O2SLOC()
                , new MODE1_1E_()
                , new MODE1_1F_RUNTM()
                , new MODE1_20_()
                , new MODE1_21_MIL_DIST()
                , new MODE1_22_FRP()
                , new MODE1_23_FRP()
                , new MODE1_24_EQ_RAT11()
                , new MODE1_25_EQ_RAT12()
                , new MODE1_26_EQ_RAT13()
                , new MODE1_27_EQ_RAT14()
                , new MODE1_28_EQ_RAT21()
                , new MODE1_29_EQ_RAT22()
                , new MODE1_2A_EQ_RAT23()
                , new MODE1_2B_EQ_RAT24()
                , new MODE1_2C_EGR_PCT()
                , new MODE1_2D_EGR_ERR()
                , new MODE1_2E_EVAP_PCT()
                , new MODE1_2F_FLI()
                , new MODE1_30_WARM_UPS()
                , new MODE1_31_CLR_DIST()
                , new MODE1_32_EVAP_VP()
                , new MODE1_33_BARO()
                , new MODE1_34_EQ_RAT11()
                , new MODE1_35_EQ_RAT12()
                , new MODE1_36_EQ_RAT13()
                , new MODE1_37_EQ_RAT14()
                , new MODE1_38_EQ_RAT21()
                , new MODE1_39_EQ_RAT22()
                , new MODE1_3A_EQ_RAT23()
                , new MODE1_3B_EQ_RAT24()
                , new MODE1_3C_CATEMP11()
                , new MODE1_3D_CATEMP21()
                , new MODE1_3E_CATEMP12()
                , new MODE1_3F_CATEMP22()
                , new MODE1_40_()
                , new MODE1_41_()
                , new MODE1_42_VPWR()
                , new MODE1_43_LOAD_ABS()
                , new MODE1_44_EQ_RAT()
                , new MODE1_45_TP_R()
                , new MODE1_46_AAT()
                , new MODE1_47_APP_B()
                , new MODE1_48_APP_C()
                , new MODE1_49_APP_D()
                , new MODE1_4A_APP_E()
                , new MODE1_4B_APP_F()
                , new MODE1_4C_TAC_PCT()
                , new MODE1_4D_MIL_TIME()
                , new MODE1_4E_CLR_TIME()
                , new MODE1_4F_()
                , new MODE1_50_()
                , new MODE1_51_FUEL_TYPE()
                , new MODE1_52_ALCH_PCT()
                , new MODE1_53_EVAP_VPA()
                , new MODE1_54_EVAP_VP()
                , new MODE1_55_STSO2FT13()
                , new MODE1_56_LGSO2FT13()
                , new MODE1_57_STSO2FT24()
                , new MODE1_58_LGSO2FT24()
                , new MODE1_59_FRP()
                , new MODE1_5A_APP_R()
                , new MODE1_5B_()
                , new MODE1_5C_EOT()
                , new MODE1_5D_FIT()
                , new MODE1_5E_EFR()
                , new MODE1_5F_()
                , new MODE1_60_()
                , new MODE1_61_()
                , new MODE1_62_()
                , new MODE1_63_()
                , new MODE1_64_()
                , new MODE1_65_()
                , new MODE1_66_()
                , new MODE1_67_()
                , new MODE1_68_IAT()
                , new MODE1_69_()
                , new MODE1_6A_()
                , new MODE1_6B_()
                , new MODE1_6C_()
                , new MODE1_6D_()
                , new MODE1_6E_()
                , new MODE1_6F_TCIP()
                , new MODE1_70_()
                , new MODE1_71_()
                , new MODE1_72_()
                , new MODE1_73_()
                , new MODE1_74_()
                , new MODE1_75_()
                , new MODE1_76_()
                , new MODE1_77_CACT()
                , new MODE1_78_()
                , new MODE1_79_()
                , new MODE1_7A_()
                , new MODE1_7B_()
                , new MODE1_7C_()
                , new MODE1_7D_()
                , new MODE1_7E_()
                , new MODE1_7F_()
                , new MODE1_80_()
                , new MODE1_81_()
                , new MODE1_82_()
                , new MODE1_83_()
                , new MODE1_84_()
                , new MODE1_85_()
        };
    }
}
