/*
 * Wraps a real-time lane-change engine. Callers push GPS, accelerometer and OBD readings in
 * through the insert methods. The engine reports events back through the delegate, which turns
 * them into numeric codes for one registered listener. A reversal flag swaps which code goes to
 * each side, and the engine itself can switch it on once. Construction starts the engine and
 * release closes it. Events raised while no listener is set are dropped.
 */
package com.prirevan.gooddriver.module.driving.route;

import com.prirevan.gooddriver.model.json.params.UVP_CL;
import com.prirevan.gooddriver.obd.acc.CL_RecogConfig;
import com.prirevan.gooddriver.obd.acc.DelegateObj;
import com.prirevan.gooddriver.obd.acc.RTChangeLine2;
import com.prirevan.gooddriver.tool.LogHelper;
import com.prirevan.gooddriver.util.StringUtils;

public class DrivingAcc {

    public float[] getAccAdjust() {
        return mAccAdjust;
    }

    /**
     * This is the same array the caller passed in, and getAccAdjust returns it as is; it must be
     * non-null or the constructor's logging loop throws.
     */
    private final float[] mAccAdjust;
    private final RTChangeLine2 mRTChangeLine;
    private final DelegateObj delegateObj = new DelegateObj() {
        // TYPE 2=转弯  3=数据异常  4=反转方向
        @Override
        public void clItem(double[] datas, int TYPE) {
            // In TYPE 1 events, datas[0] is the direction and datas[12] times 3.6 is the speed
            // handed on. datas[10] picks the grade, and any value other than 0 to 3 emits nothing.
            if (TYPE == 1) {
                if (datas[10] == (double) 0) {
                    // Thresholds are checked from highest down and the first hit wins: for
                    // example, datas[9]=1 with datas[8]=2 gives codes 31/-31. Only when none hold
                    // does the speed-gated 11/-11 variant run.
                    if (datas[9] >= 3) {
                        playAccLeftRight(41, -41, datas[0], datas[12] * 3.6);
                    } else if (datas[8] >= 2) {
                        playAccLeftRight(31, -31, datas[0], datas[12] * 3.6);
                    } else if (datas[7] >= 1) {
                        playAccLeftRight(21, -21, datas[0], datas[12] * 3.6);
                    } else {
                        onPlayAccLeftRightLimit(11, -11, datas[0], datas[12] * 3.6);
                    }
                } else if (datas[10] == (double) 1) {
                    // Grade 1 is the only grade gated by the 25 to 100 speed window; grades 2 and
                    // 3 fire at any speed.
                    onPlayAccLeftRightLimit(51, -51, datas[0], datas[12] * 3.6);
                } else if (datas[10] == (double) 2) {
                    playAccLeftRight(52, -52, datas[0], datas[12] * 3.6);
                } else if (datas[10] == (double) 3) {
                    playAccLeftRight(53, -53, datas[0], datas[12] * 3.6);
                }
            } else if (TYPE == 2) {
                // Turn events take the speed from datas[7] instead, plus a confidence from
                // datas[14].
                playTurnLeftRight(datas[0], datas[7] * 3.6, datas[14]);
            } else if (TYPE == 3) {
                // The status code is in datas[0]; these events only reach the log and never the
                // listener.
                if (datas[0] == (double) 1) {
                    LogHelper.write("ACC回调数据异常：数据读取速率异常");
                } else if (datas[0] == (double) 2) {
                    LogHelper.write("ACC回调数据异常：数据连续相同");
                } else if (datas[0] == (double) 3) {
                    LogHelper.write("ACC回调数据异常：数据异常变大");
                } else if (datas[0] == (double) 4) {
                    LogHelper.write("ACC回调数据异常：设备需要重新校准");
                } else {
                    LogHelper.write("ACC回调数据异常：未知异常");
                }
            } else if (TYPE == 4) {
                LogHelper.write("ACC反转方向" + US_ACC_OPPOSITE);
                // This is a one-way switch: the first TYPE 4 turns reversal on and tells the
                // listener, and later ones only log. Nothing in this class switches it back off.
                if (!US_ACC_OPPOSITE) {
                    US_ACC_OPPOSITE = true;
                    if (mOnAccListener != null)
                        mOnAccListener.onOpp(true);
                }
            }
        }
    };
    private boolean US_ACC_OPPOSITE = false;

    public DrivingAcc(final float[] accAdjust, float limitPlayAccSpeedMin, float limitPlayAccSpeedMax, UVP_CL cl, boolean isUS_ACC_OPPOSITE) {
        // A value of -1 means no limit for either bound and becomes Float.MAX_VALUE before
        // reaching the config.
        if (limitPlayAccSpeedMin == -1) limitPlayAccSpeedMin = Float.MAX_VALUE;
        if (limitPlayAccSpeedMax == -1) limitPlayAccSpeedMax = Float.MAX_VALUE;

        mAccAdjust = accAdjust;

        this.US_ACC_OPPOSITE = isUS_ACC_OPPOSITE;

        StringBuilder sb = new StringBuilder();
        sb.append("变道校准数据{");
        for (float accValue : mAccAdjust)
            sb.append(StringUtils.formatN6(accValue)).append(",");
        sb.append("};");
        LogHelper.write(sb.toString());


        CL_RecogConfig config = new CL_RecogConfig(limitPlayAccSpeedMin, limitPlayAccSpeedMax);

        // Without cl, the config keeps its defaults apart from the two speed limits, and
        // changeConfig is not called.
        if (cl != null) {
            config.basic_maxGyroValThre = cl.getBMGVT();
            config.basic_gyroZThre = cl.getBGZT();
            config.basic_sumValThre = cl.getBSVT();
            config.basic_preDrivingSumValThre = cl.getBPDSVT();
            config.basic_isCLDriving_1 = cl.getBICLD1();
            config.basic_isCLDriving_2 = cl.getBICLD2();
            config.basic_isCLDriving_3 = cl.getBICLD3();

            config.changeConfig(1D);
        }

        mRTChangeLine = new RTChangeLine2();
        // The reversal flag is handed to the engine once, as 1 or 0; a later TYPE 4 switch is not
        // re-sent to it.
        mRTChangeLine.initAlgorithm(delegateObj, config, isUS_ACC_OPPOSITE ? 1 : 0);
        LogHelper.write("启动实时变道引擎" + (isUS_ACC_OPPOSITE ? ",反转方向播报" : ",未反转方向播报"));
    }

    public void insertGPSData(double gpsVelocityLongitudinal, double gpsVelocityLateral, int time) {
        mRTChangeLine.insertGPSData(gpsVelocityLongitudinal, gpsVelocityLateral, time);
    }

    public void insertAccData(double[] accDatas, int time) {
        // accDatas needs at least six entries, and entries 3 to 5 are truncated to int.
        mRTChangeLine.insertAccData(accDatas[0], accDatas[1], accDatas[2], (int) accDatas[3], (int) accDatas[4], (int) accDatas[5], time);
    }

    private void insertOBDData(double value, int type, int time) {
        mRTChangeLine.insertOBDData(value, type, time);
    }

    /**
     * The three OBD inserts differ only in the type tag 1, 2 or 3 passed to the engine with the
     * value.
     */
    public void insertAPP_D(double APP_D, int time) {
        insertOBDData(APP_D, 1, time);
    }

    public void insertTP(double TP, int time) {
        insertOBDData(TP, 2, time);
    }

    public void insertVSS(double VSS, int time) {
        insertOBDData(VSS, 3, time);
    }

    public void release() {
        mRTChangeLine.closeAlgorithm();
    }

    private void onPlayAccLeftRightLimit(int typeNormalLeft, int typeNormalRight, double direction, double speed) {
        // The window is inclusive: a speed of 24.9 is dropped, while 25 and 100 both pass.
        if ((speed >= 25) && (speed <= 100))
            playAccLeftRight(typeNormalLeft, typeNormalRight, direction, speed);
    }

    private void playAccLeftRight(int typeNormalLeft, int typeNormalRight, double direction, double speed) {
        // Direction 1 maps to the first code and 2 to the second, swapped when reversed. For
        // example, reversed with direction 1 and codes 21/-21 sends -21. Any other direction sends
        // nothing.
        if (US_ACC_OPPOSITE) {
            if (direction == 2)
                onPlayAcc(typeNormalLeft, speed);
            else if (direction == 1)
                onPlayAcc(typeNormalRight, speed);
        } else {
            if (direction == 1)/* 向左 */
                onPlayAcc(typeNormalLeft, speed);
            else if (direction == 2)/* 向右 */
                onPlayAcc(typeNormalRight, speed);
        }
    }

    /**
     * speed is accepted but not passed on; the listener receives only the code.
     */
    private void onPlayAcc(int type, double speed) {
        if (mOnAccListener != null)
            mOnAccListener.onAcc(type);
    }

    private void playTurnLeftRight(double direction, double speed, double confidence) {
        // This uses the same inclusive window as onPlayAccLeftRightLimit. Directions 1/2 give ±71
        // and 3/4 give ±72, with the sign swapped when reversed.
        if ((speed >= 25) && (speed <= 100)) {
            if (US_ACC_OPPOSITE) {
                if (direction == 2)
                    onPlayTurnNormal(71, speed, confidence);
                else if (direction == 1)
                    onPlayTurnNormal(-71, speed, confidence);
                else if (direction == 4)
                    onPlayTurnNormal(72, speed, confidence);
                else if (direction == 3)
                    onPlayTurnNormal(-72, speed, confidence);
            } else {
                if (direction == 1)
                    onPlayTurnNormal(71, speed, confidence);
                else if (direction == 2)
                    onPlayTurnNormal(-71, speed, confidence);
                else if (direction == 3)
                    onPlayTurnNormal(72, speed, confidence);
                else if (direction == 4)
                    onPlayTurnNormal(-72, speed, confidence);
            }
        }
    }

    private void onPlayTurnNormal(int type, double speed, double confidence) {
        // Speed and confidence are truncated toward zero, so 47.9 becomes 47.
        if (mOnAccListener != null)
            mOnAccListener.onTurn(type, (int) speed, (int) confidence);
    }

    public void setOnAccListener(OnAccListener listener) {
        mOnAccListener = listener;
    }

    public interface OnAccListener {
        void onAcc(int type);

        void onTurn(int type, int speed, int acc);

        void onOpp(boolean opp);
    }

    /**
     * There is a single listener: a later setOnAccListener replaces it, and null silences every
     * callback.
     */
    private OnAccListener mOnAccListener = null;
}
