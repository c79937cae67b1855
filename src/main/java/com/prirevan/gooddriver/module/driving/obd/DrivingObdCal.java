/*
 * Turns queued OBD readings into live trip figures on a worker loop. On each pass the loop peeks
 * at the head reading of each needed list in the shared map. Only when rpm, speed, every supported
 * auxiliary input and the mode's fuel input are all present does it remove those readings. It then
 * computes fuel rate, distance, pedal state, gear advice, power, torque, per-minute averages and
 * trip totals, writes them into the route's calculation holder and calls the listener's onCal.
 * When inputs are incomplete the loop waits in onEmpty until add2Cal or stop signals through
 * onNoEmpty, or ten seconds pass. Writes to mState and the isEmpty/isNotified handshake are made
 * under the lock mEmptyObject.
 */
package com.prirevan.gooddriver.module.driving.obd;

import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.model.json.params.UV_COMMON_JSON;
import com.prirevan.gooddriver.model.json.params.UV_FUEL_PARAMS;
import com.prirevan.gooddriver.model.json.params.UV_GEAR_CHANGE_RULES;
import com.prirevan.gooddriver.model.json.params.UV_ZEROFUEL_RULE;
import com.prirevan.gooddriver.model.local.VehicleGas;
import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.obd.command.DATA_BUS_OBD;
import com.prirevan.gooddriver.obd.command.FUEL_CAL_MODE;
import com.prirevan.gooddriver.obd.command.OBD_MODE1;
import com.prirevan.gooddriver.tool.LogHelper;

import java.util.List;
import java.util.Map;

/**
 * 驾驶计算线程
 */
public class DrivingObdCal extends AbsDrivingObd {
    private static final String TAG = "DrivingCal";
    /**
     * Lifecycle: NONE until the loop starts, DOING while it runs, CANCELING once stop is called;
     * CANCELING is never left.
     */
    private static final int STATE_NONE = 0, STATE_DOING = 1, STATE_CANCELING = 2;
    /**
     * Fuel price captured once at construction; getCost multiplies it by total litres.
     */
    private final float price;
    private final FUEL_CAL_MODE mode;
    /**
     * Keyed by OBD command number; each list is a queue whose head (index 0) is read and removed
     * only after a full set of inputs is available.
     */
    private final Map<Integer, List<OBD_MODE1>> mHashtable;
    /**
     * Volatile so the loop condition sees stop() from another thread without taking the lock.
     */
    private volatile int mState = STATE_NONE;
    /**
     * Totals for this run only; the getters add the route's earlier mileage and fuel.
     */
    private float distance = 0F, fuel = 0F;
    /**
     * Timestamp in milliseconds of the last consumed speed reading, starting at 0, so the first
     * interval is measured from time 0.
     */
    private int preTime = 0;

    //---------------------
    private final Object mEmptyObject = new Object();
    /**
     * True only while the loop is blocked in wait, telling onNoEmpty a notify will be received.
     */
    private boolean isEmpty = false;
    /**
     * Records a signal that arrived while nobody was waiting, so the next onEmpty returns at once
     * instead of missing it.
     */
    private boolean isNotified = false;

    private static void _log(String msg) {
        LogHelper.write(TAG + " " + msg);
    }

    private static void _D(String msg) {
        LogHelper.d(TAG, msg);
    }

    //---------------------
    /**
     * @param hashtable  原始数据
     */
    public DrivingObdCal(LocalRoute localRoute, FUEL_CAL_MODE mode, Map<Integer, List<OBD_MODE1>> hashtable) {
        super(TAG, localRoute);
        this.mode = mode;
        this.mHashtable = hashtable;
        // Read once here; a price change on the vehicle later does not affect this run.
        price = localRoute.getVehicle().getPrice();
    }

    /**
     * Runs the whole calculation loop between start and stop log lines and returns only after the
     * loop has ended and onCalStop has fired.
     */
    @Override
    protected void doTask() {
        _log("start");
        _D("start with " + mode);
        doCalTask();
        _D("stop");
        _log("stop");
    }

    /**
     * Reads every vehicle parameter once, then loops while mState is DOING; each pass either
     * consumes one complete sample or waits for more data.
     */
    private void doCalTask() {
        synchronized (mEmptyObject) {
            // A stop() that ran before this thread started has already set CANCELING, and leaving
            // it prevents the loop from running at all.
            if (mState != STATE_CANCELING) mState = STATE_DOING;
        }

        // The listener is copied to a local so the null check and the call use the same reference
        // even if the setter runs concurrently.
        OnDrivingCalListener listener = mListener;
        if (listener != null) listener.onCalStart();

        VehicleGas vg = new VehicleGas(mLocalRoute.getVehicle().getUV_GAS());
        final float density = vg.getDensity(); // 汽油密度

        UV_FUEL_PARAMS fp = UV_FUEL_PARAMS.newInstance(mLocalRoute.getVehicle().getUV_FUEL_PARAMS()); //燃油计算参数
        final float UV_FUEL_CAL_LOAD = fp.getUV_FUEL_CAL_LOAD(); // 加入容积效率修正的负荷值
        final float UV_FUEL_VE_REVISER = fp.getUV_FUEL_VE_REVISER(); // 容积效率修正系数
        final float UV_FUEL_VE = fp.getUV_FUEL_VE(); // 容积效率
        final float UV_FUEL_CAL_CORRECTION = fp.getUV_FUEL_CAL_CORRECTION(); // 修正系数
        final float UV_MILEAGE_COEFFICIENT = fp.getUV_MILEAGE_COEFFICIENT();
        final float UV_CONSUMPTION_COEFFICIENT = fp.getUV_CONSUMPTION_COEFFICIENT();

        final float UV_WHEEL_CIRCUMFERENCE = mLocalRoute.getVehicle().getUV_WHEEL_CIRCUMFERENCE();

        float[] UV_RATIO_INTERVAL = null;
        // Gear ratio thresholds are parsed only for gear-capable routes; otherwise the array stays
        // null and gear detection is skipped.
        if (mLocalRoute.getLocalRouteConfig().isSupportGear()) {
            String ratio_interval = mLocalRoute.getVehicle().getUV_RATIO_INTERVAL();
            if (ratio_interval != null) {
                try {
                    // A string such as "3.5;2.0;1.4" becomes {3.5, 2.0, 1.4}; a parse error is
                    // logged and does not stop the calculation.
                    String[] interval_strs = ratio_interval.split(";");
                    UV_RATIO_INTERVAL = new float[interval_strs.length];
                    for (int i = 0; i < UV_RATIO_INTERVAL.length; i++) {
                        UV_RATIO_INTERVAL[i] = Float.parseFloat(interval_strs[i]);
                    }
                } catch (Exception e) {
                    _log(e.toString());
                }
            }
        }

        final float UV_MIN_APP_D = mLocalRoute.getVehicle().getUV_MIN_APP_D();
        final float UV_MIN_TP = mLocalRoute.getVehicle().getUV_MIN_TP();

        final UV_ZEROFUEL_RULE zr = UV_ZEROFUEL_RULE.newInstance(mLocalRoute.getVehicle().getUV_ZEROFUEL_RULE()); // 断油
        final UV_COMMON_JSON uv_common_json = mLocalRoute.getVehicleCommonSetting();
        // Gear rules from the common setting win; the vehicle's own rules are used when that
        // setting yields null.
        UV_GEAR_CHANGE_RULES tmpGear = UV_GEAR_CHANGE_RULES.newInstanceOrNull(uv_common_json.getUV_GEAR_CHANGE_RULES()); // 换挡规则 动力或经济
        if (tmpGear == null)
            tmpGear = UV_GEAR_CHANGE_RULES.newInstance(mLocalRoute.getVehicle().getUV_GEAR_CHANGE_RULES());
        final UV_GEAR_CHANGE_RULES gr = tmpGear;
        // The top shift tier uses the 5th-gear thresholds when the route's maximum gear is 5,
        // otherwise the 6th-gear ones.
        final float UV_CHANGE_VSS2 = gr.getChangeVss2(), UV_CHANGE_VSS3 = gr.getChangeVss3(), UV_CHANGE_VSS4 = gr.getChangeVss4(), UV_CHANGE_VSS5 = gr.getChangeVss5()
                , UV_CHANGE_VSS_MAX = mLocalRoute.getLocalRouteConfig().getMaxGear() == 5 ? gr.getChangeVss5() : gr.getChangeVss6();
        final int UV_CHANGE_RPM2 = gr.getChangeRpm2(), UV_CHANGE_RPM3 = gr.getChangeRpm3(), UV_CHANGE_RPM4 = gr.getChangeRpm4(), UV_CHANGE_RPM5 = gr.getChangeRpm5()
                , UV_CHANGE_RPM_MAX = mLocalRoute.getLocalRouteConfig().getMaxGear() == 5 ? gr.getChangeRpm5() : gr.getChangeRpm6()
        ;
        final float UV_LAST_TIME = gr.getLastTime();
        final float UV_DOWN_VSS1 = gr.getDownVss1(), UV_DOWN_VSS2 = gr.getDownVss2(), UV_DOWN_VSS3 = gr.getDownVss3(), UV_DOWN_VSS4 = gr.getDownVss4(), UV_DOWN_VSS5 = gr.getDownVss5();
        final float UV_DOWN_DURATION = gr.getDownDuration();


        // Divided by 1000 before use in the fuel formulas, e.g. 1600 becomes 1.6.
        final float DVN_PL = mLocalRoute.getDictVehicle().getDVN_PL() / 1000F;
        // Vehicle mass plus configured load, used for the inertial and rolling terms of the power
        // estimate.
        final int m = mLocalRoute.getDictVehicle().getDVN_WEIGHT() + uv_common_json.getUV_LOAD_WEIGHT();

        final float S = uv_common_json.getUV_WINDWARD_AREA();
        final float Cw = uv_common_json.getUV_AIR_RESISTANCE();
        final float el = 0.015F;

        // Five per-minute slots for distance, fuel and litres per 100 km; index 0 is the current
        // minute.
        final float dfx[] = new float[5], dx[] = new float[5], dnx[] = new float[5];


        DATA_BUS_OBD obd;
        List<OBD_MODE1> rpmList, speedList, loadList, afrList, pedalList, throttleList;
        int count;
        int lastGear = -1; //记录上一档位数
        float preSpeed = 0, speed;
        float fuel_lph;

        float rpm, pedalD, throttle;
        int time, lastSpeedHighRPMTime = 0, lastZeroFuelTime = 0;


        //油耗相关
        float engineLoad, afr;

        float pre_fuel_lph = 0f;
        float pre_accel = 0, accel;
        float power, torque;//收集数据 功率 扭力
        boolean is_extract_torque = false;//是否抽取扭力

        // Grows with the user's level, e.g. level 3 gives (3-1)/10+1 = 1.2, and scales the
        // experience awarded per kilometre.
        final float k = (UserControler.getUser().getU_LEVEL_EXP() - 1) / 10F + 1; // 经验系数
        int pre_minute = 0, minute;

        int gear_A_time = 0;
        int gear_change = 0;//0 无变化 1增加 -1减小
        // Re-reads the volatile state each pass, so stop() ends the loop after the current pass.
        while (mState == STATE_DOING) {

            // Counts inputs present; rpm and speed must be queued, while unsupported auxiliary
            // commands count as satisfied so the loop never waits for them.
            count = 0;
            //转速
            rpmList = mHashtable.get(268);
            if (rpmList != null && !rpmList.isEmpty()) {
                obd = rpmList.get(0);
                rpm = OBD_MODE1.formatN0(obd.getValue());
                count++;
            } else {
                rpm = 0;
            }

            //时速
            time = 0;
            speed = 0;
            speedList = mHashtable.get(269);
            if (speedList != null && !speedList.isEmpty()) {
                obd = speedList.get(0);
                speed = OBD_MODE1.formatN1(obd.getValue());
                time = obd.getTime();
                count++;
            }

            //引擎负荷
            engineLoad = 100;
            loadList = mHashtable.get(260);
            // When load is unsupported it stays 100, which feeds the volumetric efficiency
            // correction and the 0# gas correction as full load.
            if (mLocalRoute.getLocalRouteObd().isCommandSupport(260)) {
                if (loadList != null && !loadList.isEmpty()) {
                    obd = loadList.get(0);
                    engineLoad = OBD_MODE1.formatN1(obd.getValue());
                    count++;
                }
            } else {
                count++;
            }

            //空燃比
            afr = 1;
            afrList = mHashtable.get(308);
            LocalRoute.LocalRouteObd localRouteObd = mLocalRoute.getLocalRouteObd();
            if (localRouteObd.isCommandSupport(308)) {
                if (afrList != null && !afrList.isEmpty()) {
                    obd = afrList.get(0);
                    afr = OBD_MODE1.formatN3(obd.getValue());
                    // A zero reading becomes 1 because afr divides the fuel rate later.
                    if (afr == 0) {
                        afr = 1;
                    }
                    count++;
                }
            } else {
                count++;
            }

            //加速踏板开度
            pedalD = 0;
            pedalList = mHashtable.get(329);
            if (mLocalRoute.getLocalRouteObd().isCommandSupport(329)) {
                if (pedalList != null && !pedalList.isEmpty()) {
                    obd = pedalList.get(0);
                    pedalD = OBD_MODE1.formatN2(obd.getValue());
                    count++;
                }
            } else {
                count++;
            }

            //绝对节气门开度 AbsoluteThrottlePosition
            throttle = 0;
            throttleList = mHashtable.get(273);
            if (mLocalRoute.getLocalRouteObd().isCommandSupport(273)) {
                if (throttleList != null && !throttleList.isEmpty()) {
                    obd = throttleList.get(0);
                    throttle = OBD_MODE1.formatN1(obd.getValue());
                    count++;
                }
            } else {
                count++;
            }

            fuel_lph = 0;
            // Six means rpm, speed and all supported auxiliary inputs are queued; only then is the
            // mode's fuel input looked up and removed.
            if (count == 6) {
                switch (mode) {
                    case FUEL_CAL_MODE1: {//MAF
                        List<OBD_MODE1> oml = mHashtable.get(272);
                        if (oml != null && !oml.isEmpty()) {
                            // The MAF reading is used directly as the raw fuel figure.
                            fuel_lph = OBD_MODE1.formatN2(oml.remove(0).getValue()); //MAF
                            count++;
                        }
                    }
                    break;
                    case FUEL_CAL_MODE2: {//1.184*d2*load/100*n/120
                        List<OBD_MODE1> oml = mHashtable.get(323);
                        if (oml != null && !oml.isEmpty()) {
                            // Example: DVN_PL 1.6, load 50 and rpm 2400 give 1.184*1.6*0.5*20 =
                            // 18.94.
                            fuel_lph = 1.184F * DVN_PL * OBD_MODE1.formatN1(oml.remove(0).getValue()) / 100F * rpm / 120F;
                            count++;
                        }
                    }
                    break;
                    case FUEL_CAL_MODE3: {//P/(273.15+T)*29/8.3145*n/60*Vd/2*ev
                        List<OBD_MODE1> oml = mHashtable.get(271);
                        List<OBD_MODE1> oml2 = mHashtable.get(267);
                        if (oml != null && oml2 != null && !oml.isEmpty() && !oml2.isEmpty()) {
                            float ev = UV_FUEL_VE;
                            // Efficiency rises with load only above the configured threshold, e.g.
                            // load 80, reviser 0.2, VE 0.85 give (16+85)/100 = 1.01.
                            if (mLocalRoute.getLocalRouteObd().isCommandSupport(260) && engineLoad > UV_FUEL_CAL_LOAD)
                                ev = (engineLoad * UV_FUEL_VE_REVISER + UV_FUEL_VE * 100) / 100F;//加入负荷修正后的容积效率

                            // The second list supplies the pressure term and the first the
                            // temperature, offset by 273.15 before use.
                            float P = OBD_MODE1.formatN1(oml2.remove(0).getValue());
                            float T = OBD_MODE1.formatN0(oml.remove(0).getValue()) + 273.15F;
                            fuel_lph = P / T * 29 / 8.3145F * rpm / 60 * DVN_PL / 2 * ev;
                            count++;
                        }
                    }
                    break;
                    case FUEL_CAL_MODE4: {//P/(273.15+T)*29/8.3145*n/60*Vd/2*ev
                        List<OBD_MODE1> oml = mHashtable.get(360);
                        List<OBD_MODE1> oml2 = mHashtable.get(367);
                        if (oml != null && oml2 != null && !oml.isEmpty() && !oml2.isEmpty()) {
                            float ev = UV_FUEL_VE;
                            if (mLocalRoute.getLocalRouteObd().isCommandSupport(260) && engineLoad > UV_FUEL_CAL_LOAD)
                                ev = (engineLoad * UV_FUEL_VE_REVISER + UV_FUEL_VE * 100) / 100F;//加入负荷修正后的容积效率

                            float P = OBD_MODE1.formatN1(oml2.remove(0).getValue());
                            float T = OBD_MODE1.formatN0(oml.remove(0).getValue()) + 273.15F;
                            fuel_lph = P / T * 29 / 8.3145F * rpm / 60 * DVN_PL / 2 * ev;
                            count++;
                        }
                    }
                    break;
                    case FUEL_CAL_MODE5: {//P/(273.15+T)*29/8.3145*n/60*Vd/2*ev
                        List<OBD_MODE1> oml = mHashtable.get(360);
                        List<OBD_MODE1> oml2 = mHashtable.get(267);

                        if (oml != null && oml2 != null && !oml.isEmpty() && !oml2.isEmpty()) {
                            float ev = UV_FUEL_VE;
                            if (mLocalRoute.getLocalRouteObd().isCommandSupport(260) && engineLoad > UV_FUEL_CAL_LOAD)
                                ev = (engineLoad * UV_FUEL_VE_REVISER + UV_FUEL_VE * 100) / 100F;//加入负荷修正后的容积效率

                            float P = OBD_MODE1.formatN1(oml2.remove(0).getValue());
                            float T = OBD_MODE1.formatN0(oml.remove(0).getValue()) + 273.15F;
                            fuel_lph = P / T * 29 / 8.3145F * rpm / 60 * DVN_PL / 2 * ev;
                            count++;
                        }
                    }
                    break;
                }
            }
            // Seven means the fuel input was also found; the sample is committed by removing every
            // head just read. If the fuel input is missing, rpm, speed and the others stay queued
            // and the pass ends in onEmpty.
            if (count == 7) {
                //移除取值的数据
                rpmList.remove(0);
                speedList.remove(0);

                // Only supported lists are touched here, because unsupported ones were never read
                // and may be empty or null.
                if (mLocalRoute.getLocalRouteObd().isCommandSupport(260)) {
                    loadList.remove(0);
                    //修正系数
                    if (vg.isGas0()) {//0#汽油
                        // For 0# gasoline the rate is scaled by the correction factor and by load,
                        // e.g. correction 1.1 and load 50 multiply it by 0.55.
                        fuel_lph = fuel_lph * UV_FUEL_CAL_CORRECTION * engineLoad / 100;
                    }
                }

                if (mLocalRoute.getLocalRouteObd().isCommandSupport(308))
                    afrList.remove(0);
                if (mLocalRoute.getLocalRouteObd().isCommandSupport(329))
                    pedalList.remove(0);
                if (mLocalRoute.getLocalRouteObd().isCommandSupport(273))
                    throttleList.remove(0);

                //加速度
                accel = (speed - preSpeed) / 1.8f; // 加速度
                //第一考虑是否需要急加速 第二的话直接通过节气门、踏板处理加速度
                int changeAccel = -1; //0正常 1急加速 -1不能判断 2不需要急加速
                // Accel is the speed change divided by 1.8, e.g. 50 to 59 gives 5. The pedal is
                // checked first and throttle only if the pedal threshold is -1 or the pedal
                // command is unsupported. At or below the minimum opening the accel decides
                // between 1 (above zr.getA()) and 2; above it the state is 0, and -1 remains when
                // neither input applies.
                if (UV_MIN_APP_D != -1 && mLocalRoute.getLocalRouteObd().isCommandSupport(329)) {
                    if (pedalD <= UV_MIN_APP_D) { //需判断加速度
                        if (accel > zr.getA()) {
                            changeAccel = 1;
                        } else {
                            changeAccel = 2;
                        }
                    } else {
                        changeAccel = 0;
                    }
                } else if (UV_MIN_TP != -1 && mLocalRoute.getLocalRouteObd().isCommandSupport(273)) {
                    if (throttle <= UV_MIN_TP) { //需判断加速度
                        if (accel > zr.getA()) {
                            changeAccel = 1;
                        } else {
                            changeAccel = 2;
                        }
                    } else {
                        changeAccel = 0;
                    }
                }
                // The pedal state is published before gear and fuel-cut logic, which also depend
                // on changeAccel.
                mLocalRoute.getLocalRouteCal().setPedalState(changeAccel);

                //距离
                float d = (preSpeed + speed) / 2f * (time - preTime) / 1000 / 60 / 60 * UV_MILEAGE_COEFFICIENT; // 里程

                //gear start
                //判断是否换挡
                int gearChange = 0;
                int gearA = 0, gearW = 0; // A 实际 W 经济数据
                boolean isZeroFuel = false;//转速持续不高于 HIR+200 超过 KDD 秒
                // gearA is the detected gear and gearW the advised one; both stay 0 when the ratio
                // matches no threshold or the fuel-cut condition holds.
                if (mLocalRoute.getLocalRouteConfig().isSupportGear()) {
                    // Standing still reports -1 for both and also avoids dividing by zero speed in
                    // the ratio.
                    if (speed == 0) {
                        gearA = -1;
                        gearW = -1;
                    } else {
                        // Example: HIR 800 and KDD 3 give a limit of 1000 rpm; if rpm was last
                        // above it at 6500 ms, then at 10000 ms the 3500 ms gap exceeds 3000 and
                        // the cut is flagged.
                        if (rpm <= (zr.getHIR() + 200F)) {
                            if (time - lastSpeedHighRPMTime > zr.getKDD() * 1000F)
                                isZeroFuel = true;
                        } else {
                            lastSpeedHighRPMTime = time;
                            isZeroFuel = false;
                        }
                        if (!isZeroFuel) {
                            //判断当前挡位
                            if (UV_RATIO_INTERVAL != null) {
                                // Example: rpm 2000, circumference 2 and speed 60 give
                                // 2000*60*2/60/1000 = 4. The first threshold not above r sets the
                                // gear, so with {3.5, 2.0, 1.4} this is gear 1 and a ratio of 1.5
                                // gives gear 3.
                                float r = rpm * 60 * UV_WHEEL_CIRCUMFERENCE / speed / 1000F;
                                for (int i = 0; i < UV_RATIO_INTERVAL.length; i++) {
                                    if (r >= UV_RATIO_INTERVAL[i]) {
                                        gearA = i + 1;
                                        break;
                                    }
                                }
                            }
                            // Keeps detection inside the configured gearbox even if the threshold
                            // string has more entries.
                            if (gearA > mLocalRoute.getLocalRouteConfig().getMaxGear())
                                gearA = mLocalRoute.getLocalRouteConfig().getMaxGear();
                            gearW = gearA;

                            // Advice is computed only in state 0, pedal or throttle above minimum;
                            // otherwise the advised gear equals the detected one.
                            if (changeAccel == 0) {
                                // Tiers are tested from the highest down and the first match
                                // raises the advice by exactly one gear; only the top tier clamps
                                // to the maximum gear.
                                if (speed > UV_CHANGE_VSS_MAX && rpm > UV_CHANGE_RPM_MAX && gearA < 6) {//超高扭点
                                    gearW++;
                                    if (gearW > mLocalRoute.getLocalRouteConfig().getMaxGear())
                                        gearW = mLocalRoute.getLocalRouteConfig().getMaxGear();
                                } else if (speed > UV_CHANGE_VSS5 && rpm > UV_CHANGE_RPM5 && gearA < 5) {//最高扭点
                                    gearW++;
                                } else if (speed > UV_CHANGE_VSS4 && rpm > UV_CHANGE_RPM4 && gearA < 4) {
                                    gearW++;
                                } else if (speed > UV_CHANGE_VSS3 && rpm > UV_CHANGE_RPM3 && gearA < 3) {
                                    gearW++;
                                } else if (speed > UV_CHANGE_VSS2 && rpm > UV_CHANGE_RPM2 && gearA < 2) {
                                    gearW++;
                                } else if (speed < UV_DOWN_VSS1 && gearA > 1
                                        || speed < UV_DOWN_VSS2 && gearA > 2
                                        || speed < UV_DOWN_VSS3 && gearA > 3
                                        || speed < UV_DOWN_VSS4 && gearA > 4
                                        || speed < UV_DOWN_VSS5 && gearA > 5
                                        ) {
                                    // Any speed below the threshold for a gear lower than the
                                    // current one lowers the advice by exactly one gear.
                                    gearW--;
                                }
                            }
                        }
                    }

                    // 建议换挡须在同一实际挡位上持续超过设定时间才生效
                    if (gearA < gearW) {//升挡
                        // An upshift is advised only after the same detected gear has wanted up
                        // for longer than UV_LAST_TIME seconds. Example: with 3 s, first seen at
                        // 10000 ms, it still shows gearA at 12000 and gearW at 13500. A new gear
                        // or direction restarts the timer.
                        if (gearA == lastGear && gear_change == 1) {
                            if (time - gear_A_time <= UV_LAST_TIME * 1000) {
                                gearChange = gearA;
                            } else {
                                gearChange = gearW;
                            }
                        } else {
                            gearChange = gearA;
                            gear_A_time = time;
                        }
                        gear_change = 1;
                    } else if (gearA > gearW) {//减挡
                        // Same debounce for downshifts, timed by UV_DOWN_DURATION.
                        if (gearA == lastGear && gear_change == -1) {
                            if (time - gear_A_time <= UV_DOWN_DURATION * 1000) {
                                gearChange = gearA;
                            } else {
                                gearChange = gearW;
                            }
                        } else {
                            gearChange = gearA;
                            gear_A_time = time;
                        }
                        gear_change = -1;
                    } else {
                        // No advice: the timer follows the current time so a later change starts
                        // counting from its own first sample.
                        gear_change = 0;
                        gear_A_time = time;
                        gearChange = gearA;
                    }
                    mLocalRoute.getLocalRouteCal().setGearNow(gearA);
                    mLocalRoute.getLocalRouteCal().setGearRight(gearChange);

                    // Stored after publishing so the next pass can tell whether the detected gear
                    // held.
                    lastGear = gearA;
                }

                // Example: 18.94 with afr 1 and density 0.725 gives 18.94/(14.64*0.725)*3.6 ≈
                // 6.43.
                float fuel_lpkm = fuel_lph / (afr * 14.64F * density) * 3.6F; // 每小时油耗

                // Trapezoid over the interval: previous 6.0 and current 6.4 over 2000 ms give
                // 6.2*2000/3600000 ≈ 0.00344 before the coefficient.
                float consump = (pre_fuel_lph + fuel_lpkm) / 2F * (time - preTime) / 1000 / 60 / 60 * UV_CONSUMPTION_COEFFICIENT; // 消耗

                //gear end
                if (changeAccel == 1 && speed > zr.getV()
                        && (mLocalRoute.getLocalRouteObd().isCommandSupport(260)
                        ? engineLoad <= zr.getE() //通过负荷判断
                        : rpm > 1000) //通过转速判断
                        && !isZeroFuel) {
                    // Fuel is zeroed only after the condition has held continuously for zr.getD()
                    // seconds, e.g. D 2 with the last failing sample at 4000 ms first zeroes at
                    // 6000 ms.
                    if (time - lastZeroFuelTime >= zr.getD() * 1000F) { // 持续时间大于设定值
                        fuel_lpkm = 0;
                        consump = 0;
                    }
                } else {
                    // Any failing sample restarts the fuel-cut duration.
                    lastZeroFuelTime = time;
                }

                mLocalRoute.getLocalRouteCal().setNowFuel_lph(fuel_lpkm);
                // 999.9 marks an undefined figure at zero speed; otherwise 6.4/64*100 = 10.
                if (speed != 0) {
                    mLocalRoute.getLocalRouteCal().setNowFuel_lp100km(fuel_lpkm / speed * 100);
                } else {
                    mLocalRoute.getLocalRouteCal().setNowFuel_lp100km(999.9F);
                }

                //功率扭力计算
                if (accel < 0) {
                    // Negative accel is clamped before the power estimate and also before being
                    // saved as pre_accel.
                    accel = 0;
                }
                final float v = speed / 3.6F; // 当前时速
                final float Fw = 0.6121F * v * v * v * Cw * S / 1000F;//空气阻力功率
                final float Ff = m * 9.8F * el * v / 1000F;//滚动阻力功率
                // Inertial term plus air and rolling terms; torque is 0 when rpm is 0 to avoid
                // division by zero.
                power = m * accel * v / 1000F + Fw + Ff;
                if (rpm == 0) torque = 0;
                else torque = 9550 * power / rpm;

                // Saved after any fuel-cut zeroing, so the next consumption average starts from 0
                // in that case.
                pre_fuel_lph = fuel_lpkm;
                // Triggered by an accel jump above 0.6 or a spike still flagged from the previous
                // pass. The new torque is compared with the last published value.
                if (accel - pre_accel > 0.6F || is_extract_torque) {//急加速
                    // Example: published 40 and new 130 trip the 3x rule; published 100 and new
                    // 210 differ by 110, under 120, so no spike.
                    if (mLocalRoute.getLocalRouteCal().getTorque() <= 50) {
                        if (torque > mLocalRoute.getLocalRouteCal().getTorque() * 3) {
                            is_extract_torque = true;
                        } else {
                            is_extract_torque = false;
                        }
                    } else {
                        if (torque - mLocalRoute.getLocalRouteCal().getTorque() >= 120) {
                            is_extract_torque = true;
                        } else {
                            is_extract_torque = false;
                        }
                    }

                    // On a spike the inertial term is dropped and power comes from the resistance
                    // terms only.
                    if (is_extract_torque) {
                        power = Fw + Ff;
                        if (rpm == 0) torque = 0;
                        else torque = 9550 * power / rpm;
                    }
                }

                // Integer minutes of the sample time, e.g. 125000 ms is minute 2.
                minute = time / 1000 / 60;
                // On a new minute each history moves back exactly one slot, whatever the jump
                // size, and slot 0 restarts at zero; the oldest slot is dropped.
                if (minute > pre_minute) {
                    for (int i = dx.length - 1; i >= 1; i--) {
                        dx[i] = dx[i - 1];
                        dfx[i] = dfx[i - 1];
                        dnx[i] = dnx[i - 1];
                    }
                    dx[0] = 0;
                    dfx[0] = 0;
                    dnx[0] = 0;
                }
                dx[0] += d;
                dfx[0] += consump;
                // An empty current minute reports 999.9 instead of dividing by zero.
                if (dx[0] == 0) {
                    dnx[0] = 999.9F;
                } else {
                    dnx[0] = dfx[0] / dx[0] * 100;
                }

                mLocalRoute.getLocalRouteCal().setPower(power);
                mLocalRoute.getLocalRouteCal().setTorque(torque);

                // Slot 4 is the oldest minute and slot 0 the minute in progress.
                mLocalRoute.getLocalRouteCal().setAvgFuel_pre5min(dnx[4]);
                mLocalRoute.getLocalRouteCal().setAvgFuel_pre4min(dnx[3]);
                mLocalRoute.getLocalRouteCal().setAvgFuel_pre3min(dnx[2]);
                mLocalRoute.getLocalRouteCal().setAvgFuel_pre2min(dnx[1]);
                mLocalRoute.getLocalRouteCal().setAvgFuel_pre1min(dnx[0]);

                // d is the average of previous and current speed times the interval, e.g. 60 and
                // 72 over 2000 ms give 66*2000/3600000 ≈ 0.0367 before the coefficient.
                distance += d;
                mLocalRoute.getLocalRouteCal().setCurrentMileage(distance);
                fuel += consump;
                // Must follow the distance and consumption math, which use the old preTime, and
                // precede the getters, which read the new one.
                preTime = time;
                mLocalRoute.getLocalRouteCal().setCurrentTimeLength(time);

                //当前累计值
                mLocalRoute.getLocalRouteCal().setFuel(getFuel());
                // The averages combine this run's totals with the route's earlier values through
                // the helpers below.
                mLocalRoute.getLocalRouteCal().setAvgFuel_lp100km(getAvgFuelLP100KM());
                mLocalRoute.getLocalRouteCal().setAvgFuel_lph(getAvgFuelLPH());
                final float avgSpeed = getAvgSpeed();
                mLocalRoute.getLocalRouteCal().setAvgSpeed(avgSpeed);
                // This local shadows the field and already includes the earlier mileage.
                final float distance = getDistance();
                mLocalRoute.getLocalRouteCal().setMileage(distance);
                // Adding 0.5 before truncation rounds half up, e.g. 12.6 km gives 13 gold;
                // experience does the same after scaling by k.
                mLocalRoute.getLocalRouteCal().setGold((int) (distance + 0.5F));
                mLocalRoute.getLocalRouteCal().setExperience((int) (distance * k + 0.5F));
                mLocalRoute.getLocalRouteCal().setCost(getCost());
                mLocalRoute.getLocalRouteCal().setTimeLength(getTime());

                listener = mListener;
                if (listener != null) listener.onCal(mLocalRoute);

                // Kept at the end so the next pass compares against this sample.
                pre_minute = minute;
                preSpeed = speed;
                pre_accel = accel;
            } else {
                // Incomplete data: nothing is removed, and the pass waits before re-checking.
                onEmpty();
            }
        }

        // Fires once after the loop exits, including when stop came before the first pass.
        listener = mListener;
        if (listener != null) listener.onCalStop();
    }

    private float getFuel() {
        return mLocalRoute.getPreFuel_L() + fuel;
    }

    private float getDistance() {
        return mLocalRoute.getPreMileage_KM() + distance;
    }

    /**
     * Cost covers the whole route because getFuel includes earlier fuel.
     */
    private float getCost() {
        return price * getFuel();
    }

    /**
     * preTime is the latest sample time in milliseconds, added to the route's earlier duration.
     */
    private long getTime() {
        return mLocalRoute.getPreTimeLength() + preTime;
    }

    private float getAvgFuelLP100KM() {
        final float distance = getDistance();
        if (distance != 0) return getFuel() / distance * 100;
        return 999.9F;
    }

    /**
     * Example: 2 L over 1800000 ms give 2*3600/1800 = 4; 999.9 when no time has passed.
     */
    private float getAvgFuelLPH() {
        long time = getTime();
        if (time != 0) return getFuel() * 60 * 60 / (time / 1000F);
        return 999.9F;
    }

    /**
     * Example: 30 km over 1800000 ms give 60; 0 when no time has passed.
     */
    private float getAvgSpeed() {
        long time = getTime();
        if (time != 0) return getDistance() * 60 * 60 / (time / 1000F);
        return 0;
    }

    /**
     * The state is set under the lock before waking the waiter, so onEmpty either sees CANCELING
     * and returns or is woken by the notify.
     */
    @Override
    public void stop() {
        synchronized (mEmptyObject) {
            mState = STATE_CANCELING;
        }
        onNoEmpty();
    }

    /**
     * False before the loop starts and after stop, even while the last pass is finishing.
     */
    @Override
    public boolean isAlive() {
        return mState == STATE_DOING;
    }

    /**
     * Only wakes the loop; the reading itself is not stored here.
     */
    public void add2Cal(OBD_MODE1 obd) {
        onNoEmpty();
    }

    /**
     * Returns at once when stopped or when a signal arrived earlier; otherwise waits up to ten
     * seconds so the loop re-polls even without a signal. An interrupt ends the wait the same way
     * as a timeout.
     */
    private void onEmpty() {
        synchronized (mEmptyObject) {
            if (mState != STATE_DOING) return;
            if (isNotified) {
                isNotified = false;
                return;
            }
            isEmpty = true;
            try {
                mEmptyObject.wait(10000);
            } catch (InterruptedException e) {
            }
            isEmpty = false;
        }
    }

    private void onNoEmpty() {
        synchronized (mEmptyObject) {
            // Notifies when a waiter has set isEmpty; otherwise the next wait is skipped once.
            if (isEmpty) mEmptyObject.notify();
            else isNotified = true;
        }
    }

    //---------------------
    private OnDrivingCalListener mListener = null;

    /**
     * Callbacks run on the calculation thread: onCalStart once, onCal after every committed
     * sample, onCalStop once at the end.
     */
    public interface OnDrivingCalListener {
        void onCalStart();

        void onCal(LocalRoute localRoute);

        void onCalStop();
    }

    /**
     * The loop reads this before each callback, so a change or null takes effect on the next
     * callback.
     */
    public void setOnDrivingCalListener(OnDrivingCalListener listener) {
        mListener = listener;
    }
}
