/*
 * Turns driving events (lane-change and turn codes, camera alerts, GPS state, tire and sensor
 * results, trip and diagnostic notices) into spoken prompts. Each public inner handler checks the
 * route's vehicle settings and, in most paths, the silence flag, then builds a PlayEnqueue through
 * speak. onEnqueue hands that item to the callback set by setEnqueueCallback and logs its text.
 * One SoundPool plays the alarm and road-prompt sounds directly instead of queueing them. Two
 * paths block the calling thread until playback stops, is cancelled or ten seconds pass, and
 * release frees the pool.
 */
package com.prirevan.gooddriver.module.driving;

import android.media.AudioManager;
import android.media.SoundPool;

import com.prirevan.gooddriver.controler.RawControler;
import com.prirevan.gooddriver.model.bean.VEHICLE_ROUTE_TROUBLE;
import com.prirevan.gooddriver.model.json.local.VehicleLastTire;
import com.prirevan.gooddriver.model.json.local.VehicleTireResultSet;
import com.prirevan.gooddriver.model.json.setting.vehicle.UVS_VOI_CUSTOM;
import com.prirevan.gooddriver.model.json.setting.vehicle.UVS_VPRS;
import com.prirevan.gooddriver.module.voice.speech.event.PlayHandler;
import com.prirevan.gooddriver.obd.command.TIRE_AT_T;
import com.prirevan.gooddriver.task.common.Callback;
import com.prirevan.gooddriver.tool.LogHelper;
import com.prirevan.gooddriver.util.StringUtils;
import com.prirevan.gooddriver.voice.play.AbsPlayEngine;
import com.prirevan.gooddriver.voice.play.enqueue.PlayEnqueue;
import com.prirevan.gooddriver.voice.play.enqueue.TxtEnqueue;

public final class DrivingVoice
{
    /**
     * Decides and speaks lane-change prompts from signed type codes; each sign pair, such as 41
     * and -41, gets the same treatment. Normal-group prompts are capped, and nothing in this class
     * resets the counter, so the cap holds for the life of this DrivingVoice.
     */
    private class AccHandler
    {
        /**
         * The cap on normal-group prompts; it is compared with mVoiceAccNormalCount both to block
         * further prompts and to trigger the closing message once.
         */
        private final int US_VOICE_ACC_COUNT = 30;

        /**
         * Counts normal-group prompts that were spoken; only playAcc increments it.
         */
        private int mVoiceAccNormalCount;
        private final UVS_VPRS mUvsVprs;

        private AccHandler(UVS_VPRS uvsVprs)
        {
            mUvsVprs = uvsVprs;
            mVoiceAccNormalCount = 0;
        }

        /**
         * Requires the master acc switch plus the per-kind switch; codes outside the listed pairs
         * return false. The normal group also returns false once the counter reaches the cap, so
         * after 30 spoken normal prompts any of ±11, ±51 or ±52 yields false.
         */
        boolean isAccPlayOn(int type)
        {
            if (!mUvsVprs.isAcc()) return false;
            switch (type)
            {
                case 41:
                case -41:
                    return mUvsVprs.isAccSline();
                case 31:
                case -31:
                    return mUvsVprs.isAccContinue();
                case 61:
                case -61:
                    return mUvsVprs.isAccHalfMoon();
                case 21:
                case -21:
                    return mUvsVprs.isAccFierce();
                case 53:
                case -53:
                    return mUvsVprs.isAccBreak();
                case -11:
                case 11:
                case -51:
                case 51:
                case -52:
                case 52:
                    return mUvsVprs.isAccNormal() && mVoiceAccNormalCount < US_VOICE_ACC_COUNT;
            }
            return false;
        }

        void playAcc(int type)
        {
            if (isVoiceOff()) return;
            if (!isAccPlayOn(type)) return;
            // Special kinds speak and return at once, so they never touch the counter; the normal
            // group breaks out to the counting step below.
            switch (type)
            {
                case 41:
                case -41:
                    speak("S型变道");
                    return;
                case 31:
                case -31:
                    speak("连续变道");
                    return;
                case 61:
                case -61:
                    speak("半月形变道");
                    return;
                case 21:
                case -21:
                    speak("变道过急");
                    return;
                case 53:
                case -53:
                    speak("变道后急刹车");
                    return;
                case -11:
                case 11:
                case -51:
                case 51:
                case -52:
                case 52:
                    break;
                default:
                    return;
            }
            // The count rises before speaking, so the prompt that reaches the cap is still heard.
            // Trace: count 29, type 51 passes (29 < 30), count becomes 30, its phrase is spoken,
            // then the end message is spoken and logged; the next normal code fails isAccPlayOn.
            mVoiceAccNormalCount++;
            switch (type)
            {
                case -52:
                case 52:
                    speak("变道后轻刹车");
                    break;
                case -51:
                case 51:
                    speak("变道后点刹车");
                    break;
                case -11:
                case 11:
                    speak("常规变道");
                    break;
            }
            // Equality is enough and fires exactly once, because isAccPlayOn stops any increment
            // beyond the cap.
            if (mVoiceAccNormalCount == US_VOICE_ACC_COUNT)
            {
                speak("常规变道体验结束");
                LogHelper.write("常规变道提醒次数已达到" + US_VOICE_ACC_COUNT + "次，本次行程将不再提醒");
            }
        }
    }

    /**
     * Gates camera prompts by the silence flag, a runtime toggle and the per-camera setting from
     * the route's camera data.
     */
    public class CameraHandler
    {
        /**
         * Runtime switch changed through setPlay; it starts true, so camera prompts are on until
         * switched off.
         */
        private boolean isPlay = true;

        private CameraHandler()
        {
            isPlay = true;
        }

        public void setPlay(boolean isPlay)
        {
            this.isPlay = isPlay;
        }

        /**
         * 语音-电子警察
         *
         * @param cameraKey 摄像头KEY
         * @param txt       内容
         */
        public void playCamera(int cameraKey, String txt)
        {
            // Goes through the outer enqueue, so the text is also dropped when the route reports
            // driving stopped, not only when isCameraVoiceOn is false.
            if (isCameraVoiceOn(cameraKey)) enqueue(txt);
        }

        public boolean isCameraVoiceOn(int cameraKey)
        {
            return !isVoiceOff() && isPlay && mLocalRoute.getLocalRouteCamera().isCameraVoiceOn(cameraKey);
        }
    }

    public class GPSHandler
    {
        private GPSHandler()
        {

        }

        /**
         * Maps 1, 0 and -1 to three GPS status phrases; any other value speaks nothing. Both the
         * silence flag and the GPS voice option must allow it.
         */
        public void playGPS(int type)
        {
            if (isVoiceOff()) return;
            if (!mLocalRoute.getVehicleSetting().getUvsVoiCustom().isVoiceGps()) return;
            switch (type)
            {
                case 1:
                    speak("GPS定位成功");
                    break;
                case 0:
                    speak("GPS正在定位");
                    break;
                case -1:
                    speak("GPS未打开");
                    break;
            }
        }
    }

    /**
     * Speaks at most one message per result set, in priority order: tire-state errors, then
     * pressure imbalance, then sensor device errors.
     */
    public class TireHandler
    {
        private TireHandler()
        {

        }

        /**
         * Shadows the outer enqueue: every tire message goes out with queue type 88 and skips the
         * driving-stop check the outer enqueue applies.
         */
        private void enqueue(String txt)
        {
            DrivingVoice.this.speak(88, txt);
        }

        public void onAlarmTire(VehicleTireResultSet tireResultSet)
        {
            if (isVoiceOff()) return;
            VehicleLastTire vehicleLastTire;
            int errorCount = tireResultSet.getTireStateErrorCount();
            if (errorCount > 0)
            {
                // With exactly one faulty tire the message joins that tire's name and its own
                // error text; with several, the name for index -1 is used with a general error
                // suffix.
                if (errorCount == 1)
                {
                    vehicleLastTire = tireResultSet.getTireStateErrorIndexWhileHasOneTireStateError();
                    enqueue(TIRE_AT_T.getTireName(vehicleLastTire.getIndex()) + "，" + vehicleLastTire.getTireStateErrorMessage());
                } else
                {
                    enqueue(TIRE_AT_T.getTireName(-1) + "异常");
                }
            } else if (tireResultSet.isUnbalance())
            {
                // 轮胎不平衡
                if (tireResultSet.isTopUnbalance() && tireResultSet.isBottomUnbalance())
                {// 左右轮胎胎压不平衡
                    // Each of the three imbalance branches requires the P_BALANCE option; when it
                    // is off an imbalance speaks nothing, and device errors are not reported
                    // either, because this else-if branch was already taken.
                    if (mLocalRoute.getLocalRouteTire().getTireSetting().getP_BALANCE())
                    {
                        enqueue("左右轮胎、胎压不平衡");
                    }
                } else if (tireResultSet.isTopUnbalance())
                {// 前左右轮胎胎压不平衡
                    if (mLocalRoute.getLocalRouteTire().getTireSetting().getP_BALANCE())
                    {
                        enqueue("前左右轮胎、胎压不平衡");
                    }
                } else
                {// 后左右轮胎胎压不平衡
                    if (mLocalRoute.getLocalRouteTire().getTireSetting().getP_BALANCE())
                    {
                        enqueue("后左右轮胎、胎压不平衡");
                    }
                }
            } else
            {
                int deviceErrorCount = tireResultSet.getDeviceStateErrorCount();
                if (deviceErrorCount > 0)
                {
                    String deviceName;
                    int state;
                    // One faulty device supplies its own state and name; several use the result
                    // set's overall device state and the name for index -1.
                    if (deviceErrorCount == 1)
                    {
                        vehicleLastTire = tireResultSet.getDeviceStateErrorIndexWhileHasOneDeviceStateError();
                        state = vehicleLastTire.getDeviceState();
                        deviceName = TIRE_AT_T.getDeviceName(vehicleLastTire.getIndex());
                    } else
                    {
                        state = tireResultSet.getDeviceState();
                        deviceName = TIRE_AT_T.getDeviceName(-1);
                    }

                    // Only states -1, -2 and -3 produce a message; any other state is silent.
                    switch (state)
                    {
                        case -1:
                            enqueue("无法检测到" + deviceName + "数据，请检查传感器是否丢失或故障");
                            break;
                        case -2:
                            enqueue(deviceName + "电量耗尽，请及时更换电池");
                            break;
                        case -3:
                            enqueue(deviceName + "电量低，请及时更换电池");
                            break;
                    }
                }
            }
        }

        /**
         * Blocks the caller for up to ten seconds while the low-battery message plays; it does not
         * check isDrivingStop.
         */
        public void onVoicePowerLowWhileDrivingStop(int cuc)
        {
            if (isVoiceOff()) return;
            speakAndWaitStopWhileDrivingStop(PlayEnqueue.getEnqueue(88, TIRE_AT_T.getDeviceName(cuc) + "电量低，请及时更换电池"));
        }
    }

    /**
     * Groups the lane-change and turn prompts around one UVS_VPRS instance built in the
     * constructor and read by both AccHandler and TurnHandler.
     */
    public class VPRSHandler
    {
        private final UVS_VPRS mUvsVprs;//初始值
        private final AccHandler mAccHandler;
        private final TurnHandler mTurnHandler;

        private VPRSHandler(UVS_VPRS uvsvprs)
        {
            // The given settings are applied through setData to a fresh UVS_VPRS, and the result
            // is the single instance both inner handlers read from then on.
            mUvsVprs = new UVS_VPRS().setData(uvsvprs);
            mAccHandler = new AccHandler(mUvsVprs);
            mTurnHandler = new TurnHandler();
        }

        public boolean isAccPlayOn(int type)
        {
            return mAccHandler.isAccPlayOn(type);
        }

        public void playAcc(int type)
        {
            mAccHandler.playAcc(type);
        }

        public boolean isTurnPlayOn(int type)
        {
            return mTurnHandler.isTurnPlayOn(type);
        }

        public void playTurn(int type, int speed, int degree)
        {
            mTurnHandler.playTurn(type, speed, degree);
        }

        private class TurnHandler
        {
            /**
             * Needs the master turn switch plus the normal or fierce option; only the codes ±71
             * and ±72 can pass.
             */
            boolean isTurnPlayOn(int type)
            {
                if (!mUvsVprs.isTurn()) return false;
                switch (type)
                {
                    case 71:
                    case -71:
                        return mUvsVprs.isTurnNormal();
                    case 72:
                    case -72:
                        return mUvsVprs.isTurnFierce();
                }
                return false;
            }

            /**
             * 播放VPRS-转弯事件
             *
             * @param type     转弯方向
             * @param velocity 速度
             * @param grade    倾斜度
             */
            void playTurn(int type, int velocity, int grade)
            {
                if (isVoiceOff()) return;
                if (!isTurnPlayOn(type)) return;
                // Positive codes speak a left-turn phrase and negative codes a right-turn phrase.
                // Only ±71 include the numbers: 71 with velocity 40 and grade 15 appends 40 and 15
                // to the text.
                switch (type)
                {
                    case 71:
                        speak("向左转弯，过弯速度" + velocity + "倾斜角度" + grade);
                        break;
                    case 72:
                        speak("向左转弯过急");
                        break;
                    case -71:
                        speak("向右转弯，过弯速度" + velocity + "倾斜角度" + grade);
                        break;
                    case -72:
                        speak("向右转弯过急");
                        break;
                }
            }
        }
    }

    /**
     * Speaks trip statistics, quick-check results, warnings and trouble-code alerts; each message
     * has its own option in the vehicle settings.
     */
    public class VoiceHandler
    {
        private VoiceHandler()
        {

        }

        public void playCustom(UVS_VOI_CUSTOM.UVS_CT voiceCustomData)
        {
            // Both the global silence flag and the item's own isOn must allow it; IDs outside 1 to
            // 7 speak nothing.
            if (isVoiceOff() || !voiceCustomData.isOn()) return;
            // Each ID maps to a PlayHandler text code paired with a value from the route's
            // calculated or OBD data; ID 3 passes -1.0F instead of a route value.
            switch (voiceCustomData.getID())
            {
                case 1://百公里耗油量
                    speak(PlayHandler.getVoiceText(2, mLocalRoute.getLocalRouteCal().getAvgFuel_lp100km()));
                    break;
                case 2:
                    speak(PlayHandler.getVoiceText(7, mLocalRoute.getLocalRouteObd().getValue(261)));
                    break;
                case 3:
                    speak(PlayHandler.getVoiceText(3, -1.0F));
                    break;
                case 4://行驶里程
                    speak(PlayHandler.getVoiceText(1, mLocalRoute.getLocalRouteCal().getMileage()));
                    break;
                case 5:
                    speak(PlayHandler.getVoiceText(6, mLocalRoute.getLocalRouteObd().getValue(-269)));
                    break;
                case 6://行程时间
                    speak(PlayHandler.getVoiceText(5, mLocalRoute.getLocalRouteCal().getTimeLength()));
                    break;
                case 7://行程费用
                    speak(PlayHandler.getVoiceText(4, mLocalRoute.getLocalRouteCal().getCost()));
                    break;
            }
        }

        /**
         * 体检语音提示
         *
         * @param cuc   体检结果
         * @param value 值
         */
        public void playDetectResult(int cuc, float value)
        {
            // Codes 1 and 2 honour the silence flag, while codes 3, 4 and 5 check only their own
            // option; any other code speaks nothing.
            switch (cuc)
            {
                case 1:
                    if (isVoiceOff()) return;
                    if (mLocalRoute.getVehicleSetting().getUvsVoiCustom().isVoiceDetect())
                    {
                        speak("正在为您快速检测汽车，请稍候");
                    }
                    break;
                case 2:
                    if (isVoiceOff()) return;
                    if (mLocalRoute.getVehicleSetting().getUvsVoiCustom().isVoiceDetect())
                    {
                        // An exact float comparison: only a value of exactly 0 selects the first
                        // phrase, and anything else, even a small fraction, gets the shorter one.
                        if (value == 0)
                        {
                            speak("检测完毕，您的汽车状态良好");
                        } else
                        {
                            speak("检测完毕");
                        }
                    }
                    break;
                case 3:
                    if (mLocalRoute.getVehicleSetting().getUvsVoiCustom().isVoiceEct())
                    {
                        // The cast truncates, so 100.9 becomes 100 and the temperature is spoken,
                        // while 99.9 becomes 99 and the general overheat phrase is used.
                        int iValue = (int) value;
                        if (iValue >= 100)
                        {
                            speak(82, "您的汽车当前水温已高达" + iValue);
                        } else
                        {
                            speak(82, "您的汽车水温过高");
                        }
                    }
                    break;
                case 5:
                    if (mLocalRoute.getVehicleSetting().getUvsVoiCustom().isVoiceFli())
                    {
                        speak("剩余油量百分之" + StringUtils.format1(value));
                    }
                    break;
                case 4:
                    if (mLocalRoute.getVehicleSetting().getUvsVoiCustom().isVoiceVoltage())
                    {
                        speak(81, "蓄电池电压过低");
                    }
                    break;
            }
        }

        /**
         * Works in two passes: the first switch returns early for the listed types when silence is
         * on, and the second dispatches each type to its prompt. Types 0, -1, 14, 15 and 22 are
         * not in the first switch and so skip the silence check.
         */
        public void onDrivingVoice(int type, float value)
        {
            switch (type)
            {
                case 12:
                case 16:
                case 17:
                case 19:
                case 20:
                case 21:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                    // 关闭语音
                    if (isVoiceOff()) return;
                    break;
            }
            switch (type)
            {
                case 0:// 行程开始
                    if (mLocalRoute.getVehicleSetting().getUvsVoiCustom().isVoiceHello())
                    {
                        // The start and stop greetings go to onEnqueue as a list-based PlayEnqueue
                        // from RawControler rather than as one text, so onEnqueue does not log
                        // them.
                        onEnqueue(PlayEnqueue.getEnqueue(RawControler.getListOfDrivingStart()));
                    }
                    break;
                case -1:// 行程结束
                    if (mLocalRoute.getVehicleSetting().getUvsVoiCustom().isVoiceHello())
                    {
                        onEnqueue(PlayEnqueue.getEnqueue(RawControler.getListOfDrivingStop()));
                    }
                    break;
                case 12:// 故障警报
                    if (mLocalRoute.getVehicleSetting().getUvsAux().isVoiceAlarm())
                    {
                        // The alarm plays through the SoundPool at once and never enters the
                        // queue, so the enqueue callback is not told about it.
                        AbsPlayEngine.play(mSoundPool, mAlarmRes);
                    }
                    break;
                case 16:// 怠速时间过长
                    if (mLocalRoute.getVehicleSetting().getUvsVoiCustom().isVoiceWait())
                    {
                        speak("您已怠速" + (int) value + "分钟");
                    }
                    break;
                case 17:// 车速过快
                    if (mLocalRoute.getVehicleSetting().getUvsVoiCustom().isVoiceVss())
                        speak("车速过快，请注意安全");
                    break;
                case 19:// 超速
                    if (mLocalRoute.getVehicleSetting().getUvsVoiCustom().isVoiceVss())
                        speak("您已超速，请注意安全");
                    break;
                case 22:// 蓄电池电压过低
                    if (mLocalRoute.getVehicleSetting().getUvsVoiCustom().isVoiceVoltage())
                        speak(81, "蓄电池电压过低");
                    break;
                case 14:// 水温过高
                    if (mLocalRoute.getVehicleSetting().getUvsVoiCustom().isVoiceEct())
                    {
                        int iValue = (int) value;
                        if (iValue >= 100)
                        {
                            speak(82, "您的汽车当前水温已高达" + iValue);
                        } else
                        {
                            speak(82, "您的汽车水温过高");
                        }
                    }
                    break;
                case 15:// 油量过低
                    if (mLocalRoute.getVehicleSetting().getUvsVoiCustom().isVoiceFli())
                        speak("剩余油量百分之" + StringUtils.format1(value));
                    break;
                case 20:// 驾驶超过四小时
                    // Types 20 and 23 to 27 have no option of their own; only the silence check
                    // above controls them.
                    speak("驾驶超过四小时");
                    break;
                case 21:// 该换档了
                    if (mLocalRoute.getVehicleSetting().getUvsAux().isVoiceGear())
                        speak("请换" + (int) value + "挡");
                    break;
                case 23:// 热车
                    speak("正在热车，请等待");
                    break;
                case 24:// 热车完成
                    speak("当前水温" + (int) value + "，可以行使");
                    break;
                case 25:// 磨合期车速偏高
                    speak("磨合期车速偏高");
                    break;
                case 26:// 磨合期转速偏高
                    speak("磨合期转速偏高");
                    break;
                case 27:// 磨合完成
                    speak("车辆已磨合，可放心驾驶");
                    break;
            }
        }

        /**
         * Neither this method nor onVoiceTroubleWhileDrivingStop checks silence; only the
         * trouble-code option gates them. The light state picks one of two messages, both queued
         * with type 89.
         */
        public void onAlarmTrouble(VEHICLE_ROUTE_TROUBLE obdTrouble)
        {
            if (mLocalRoute.getVehicleSetting().getUvsVoiCustom().isVoiceDtc())
            {
                speak(89, obdTrouble.isLightOn() ? "检测到你的车辆故障灯亮起，请及时处理故障" : "你的车辆出现故障码，请及时处理");
            }
        }

        /**
         * Blocks the caller for up to ten seconds so the trouble message can finish.
         */
        public void onVoiceTroubleWhileDrivingStop(VEHICLE_ROUTE_TROUBLE obdTrouble)
        {
            if (mLocalRoute.getVehicleSetting().getUvsVoiCustom().isVoiceDtc())
            {
                speakAndWaitStopWhileDrivingStop(PlayEnqueue.getEnqueue(89, "你的车辆出现故障码，请及时处理"));
            }
        }
    }

    private final LocalRoute mLocalRoute;
    private final TireHandler mTireHandler;
    private final GPSHandler mGPSHandler;
    private final VPRSHandler mVPRSHandler;
    private final CameraHandler mCameraHandler;
    private final VoiceHandler mVoiceHandler;
    /**
     * Built with a single stream, so the alarm and the road prompt sound share it.
     */
    private final SoundPool mSoundPool;

    private final int mAlarmRes;//故障警报
    /**
     * Sound id played by the start listener that enqueueRoad attaches.
     */
    private final int mRoadPromptSound;

    /**
     * Receives every queued item; while it is null, text items are only logged and all items are
     * otherwise dropped.
     */
    private Callback<PlayEnqueue> mEnqueueCallback;

    public CameraHandler getCameraHandler()
    {
        return mCameraHandler;
    }

    public VPRSHandler getVPRSHandler()
    {
        return mVPRSHandler;
    }

    public GPSHandler getGPSHandler()
    {
        return mGPSHandler;
    }

    public TireHandler getTireHandler()
    {
        return mTireHandler;
    }

    public VoiceHandler getVoiceHandler()
    {
        return mVoiceHandler;
    }

    /**
     * The SoundPool must exist before the two sounds are obtained with it, and mLocalRoute must be
     * set before the handlers, because VPRSHandler reads the vehicle settings when it is built.
     */
    public DrivingVoice(LocalRoute route)
    {
        mLocalRoute = route;

        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);

        mAlarmRes = RawControler.getAlarmSound(mLocalRoute.getContext(), mSoundPool);
        mRoadPromptSound = RawControler.getRoadPromptSound(mLocalRoute.getContext(), mSoundPool);

        mCameraHandler = new CameraHandler();
        mVPRSHandler = new VPRSHandler(mLocalRoute.getVehicleSetting().getUvsVprs());
        mGPSHandler = new GPSHandler();
        mTireHandler = new TireHandler();
        mVoiceHandler = new VoiceHandler();
    }

    private void onEnqueue(PlayEnqueue enqueue)
    {
        // The callback is optional, but logging runs either way and only for TxtEnqueue items.
        if (mEnqueueCallback != null) mEnqueueCallback.callback(enqueue);
        if (enqueue instanceof TxtEnqueue)
        {
            LogHelper.write(((TxtEnqueue) enqueue).getText());
        }
    }

    /**
     * Package-private, so only code in this package can connect the queue.
     */
    void setEnqueueCallback(Callback<PlayEnqueue> enqueueCallback)
    {
        mEnqueueCallback = enqueueCallback;
    }

    private void speak(String txt)
    {
        speak(20, txt);
    }

    /**
     * The type number travels with the text into the PlayEnqueue; speak(String) passes 20 for
     * ordinary prompts.
     */
    private void speak(int type, String txt)
    {
        onEnqueue(PlayEnqueue.getEnqueue(type, txt));
    }

    /**
     * Blocks the calling thread until the item's listener reports stop or cancel, or ten seconds
     * pass, whichever comes first.
     */
    private void speakAndWaitStopWhileDrivingStop(final PlayEnqueue playEnqueue)
    {
        // A one-element array lets the anonymous listener set a flag that the waiting code then
        // reads.
        final boolean[] done = new boolean[1];
        playEnqueue.setOnPlayListener(new PlayEnqueue.OnPlayListener()
        {
            @Override
            public void onPlayStart(PlayEnqueue enqueue)
            {
            }

            @Override
            public void onPlayStop(PlayEnqueue enqueue)
            {
                // Setting done and notifying under the same monitor the waiter holds means a stop
                // that comes before the wait is still seen through done.
                synchronized (playEnqueue)
                {
                    done[0] = true;
                    playEnqueue.notify();
                }
            }

            @Override
            public void onPlayCancel(PlayEnqueue enqueue)
            {
                synchronized (playEnqueue)
                {
                    done[0] = true;
                    playEnqueue.notify();
                }
            }
        });
        onEnqueue(playEnqueue);
        // 等待播放结束，最多10秒
        synchronized (playEnqueue)
        {
            try
            {
                // Checking done first covers playback that ended during onEnqueue; without it the
                // thread would sit out the full ten seconds. An interrupt ends the wait early
                // after printing the stack trace.
                if (!done[0]) playEnqueue.wait(1000 * 10);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }

    public void release()
    {
        // Frees the pool that holds both the alarm and the road prompt sounds.
        mSoundPool.release();
    }

    /**
     * 是否是静音
     */
    private boolean isVoiceOff()
    {
        // Reads the setting on every call, so a change to silence takes effect from the next
        // prompt.
        return mLocalRoute.getVehicleSetting().isSilence();
    }

    /**
     * 入列-普通
     */
    public void enqueue(String txt)
    {
        // Ordinary prompts are dropped when silent and when the route reports driving stopped;
        // they go out with the default type through speak(String).
        if (!isVoiceOff() && !mLocalRoute.isDrivingStop()) speak(txt);
    }

    /**
     * 入列-道路提示
     */
    public void enqueueRoad(final String txt)
    {
        if (isVoiceOff()) return;
        if (mLocalRoute.isDrivingStop()) return;

        // getEnqueue can return null for this text, and then nothing is queued.
        PlayEnqueue enqueue = PlayEnqueue.getEnqueue(txt);
        if (enqueue != null)
        {
            enqueue.setOnPlayListener(new PlayEnqueue.OnPlayListener()
            {
                @Override
                public void onPlayStart(PlayEnqueue enqueue)
                {
                    // The road prompt sound plays from the SoundPool when playback of this item
                    // starts.
                    AbsPlayEngine.play(mSoundPool, mRoadPromptSound);
                }

                @Override
                public void onPlayStop(PlayEnqueue enqueue)
                {
                }

                @Override
                public void onPlayCancel(PlayEnqueue enqueue)
                {
                }
            });

            onEnqueue(enqueue);
        }
    }
}
