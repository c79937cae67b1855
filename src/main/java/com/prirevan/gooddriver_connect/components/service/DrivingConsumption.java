/*
 * Measures how a driving session's time splits between app state and screen state, and how much of
 * it is spent charging. It then saves the result as a JSON record for the route. The constructor
 * starts screen and battery receivers. Screen-off and unlock callbacks, and outside calls to
 * setConsumptionFlagTime, each close the open interval and add its length to the bucket chosen by
 * the previous flags. Each battery broadcast adds the time since the last one to the charge total
 * when that last one reported charging. stopDrivingConsumption is the closing call: it unregisters
 * both receivers, closes the open spans, fills the record and stores it in a background task.
 */
package com.prirevan.gooddriver_connect.components.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;

import com.prirevan.gooddriver.model.bean.R_POWER_CONSUMPTION;
import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.module.phone.BatteryManager;
import com.prirevan.gooddriver.sqlite.vehicle.route.RouteResultDatabaseOperation;
import com.prirevan.gooddriver.task.common.CommonTask;
import com.prirevan.gooddriver.tool.JsonHelper;
import com.prirevan.gooddriver.tool.LogHelper;

/**
 * 驾驶中耗电统计
 *
 */
public class DrivingConsumption
{
    /**
     * Holds the start battery level from construction; the remaining fields are filled in
     * stopDrivingConsumption.
     */
    private R_POWER_CONSUMPTION mR_POWER_CONSUMPTION = null;

    private Context mContext = null;

    private BroadcastReceiver mBatteryBroadcastReceiver = null;
    private ScreenObserverBroadcastReceiver mScreenObserverBroadcastReceiver = null;
    /**
     * preElapsed is the start of the open state interval; preBatteryTime is the time of the last
     * battery broadcast or the last credited charge span, both in elapsed-realtime milliseconds.
     */
    private long preElapsed = 0, preBatteryTime = 0;
    /**
     * Zero means not set yet; setConsumptionFlagTime then treats them as FLAG_APP_ON,
     * FLAG_SCREEN_ON and FLAG_ON_START. preActivityFlag is carried along but never picks a bucket.
     */
    private int preAppFlag = 0, preScreenFlag = 0, preActivityFlag = 0;
    /**
     * All five totals are milliseconds; they become seconds only when the record is filled.
     */
    private long mAppOffScreenOn = 0, mAppOffScreenOff = 0, mAppOnScreenOn = 0, mAppOnScreenOff = 0, mBatteryChargeTime = 0;
    /**
     * Charging state reported by the latest battery broadcast; it decides whether the span up to
     * the next broadcast counts.
     */
    private boolean mCharging = false;

    /**
     * The timestamps are taken before the receivers are registered. If the screen is off,
     * startObserver calls onScreenOff at once, closing an interval of about zero.
     */
    public DrivingConsumption(Context context)
    {
        mContext = context;
        preElapsed = SystemClock.elapsedRealtime();
        preBatteryTime = SystemClock.elapsedRealtime();
        registerBroadcastReceiver();
        mR_POWER_CONSUMPTION = new R_POWER_CONSUMPTION();
        mR_POWER_CONSUMPTION.setST(BatteryManager.getInstance().getBattery());
        LogHelper.write("驾驶中耗电统计开始, 当前设备电量: " + mR_POWER_CONSUMPTION.getST() + "%");
    }

    /**
     * Only FLAG_APP_OFF and FLAG_SCREEN_ON are tested when choosing a bucket: any other app flag
     * counts as app on, and any other screen flag counts as screen off.
     */
    public final static int FLAG_APP_ON = 1;
    public final static int FLAG_APP_OFF = 2;
    public final static int FLAG_SCREEN_ON = 3;
    public final static int FLAG_SCREEN_OFF = 4;
    public final static int FLAG_ON_START = 5;
    public final static int FLAG_ON_STOP = 6;

    private void registerBroadcastReceiver()
    {
        mScreenObserverBroadcastReceiver = new ScreenObserverBroadcastReceiver(mContext);
        mScreenObserverBroadcastReceiver.startObserver(new ScreenObserverBroadcastReceiver.ScreenStateListener()
        {
            @Override
            public void onScreenOn()
            {

            }

            @Override
            public void onScreenOff()
            {
                setConsumptionFlagTime(preAppFlag, FLAG_SCREEN_OFF, preActivityFlag);
            }

            @Override
            public void onUserPresent()
            {
                // The screen counts as on only from unlock, not from onScreenOn, so time on a lit
                // but locked screen stays in the screen-off buckets.
                setConsumptionFlagTime(preAppFlag, FLAG_SCREEN_ON, preActivityFlag);
            }

        });

        mBatteryBroadcastReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                String action = intent.getAction();
                if (Intent.ACTION_BATTERY_CHANGED.equals(action))
                {
                    // 状态：充电状态
                    if (mCharging)
                    {
                        // preBatteryTime moves on every broadcast. A span is credited only when
                        // the previous broadcast reported charging.
                        setBatteryTime();
                    } else
                    {
                        preBatteryTime = SystemClock.elapsedRealtime();
                    }
                    mCharging = getBatteryStatus(intent);
                }
            }
        };
        // ACTION_BATTERY_CHANGED is sticky, so the current state arrives soon after registering.
        // With mCharging still false, that first delivery only resets preBatteryTime and records
        // the initial charging state.
        mContext.registerReceiver(mBatteryBroadcastReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

    }

    public void unregisterBroadcastReceiver()
    {
        LogHelper.write("油耗统计，关闭屏幕监控和电池监控的广播");
        mScreenObserverBroadcastReceiver.shutdownObserver();
        mContext.unregisterReceiver(mBatteryBroadcastReceiver);
    }

    private boolean getBatteryStatus(Intent intent)
    {
        // A missing extra gives -1, which counts as not charging; a battery reported full counts
        // as charging.
        int status = intent.getIntExtra(android.os.BatteryManager.EXTRA_STATUS, -1);
        return status == android.os.BatteryManager.BATTERY_STATUS_CHARGING || status == android.os.BatteryManager.BATTERY_STATUS_FULL;
    }

    public void setConsumptionFlagTime(int appFlag, int screenFlag, int activityFlag)
    {
        // A flag of zero or below means "unchanged". Missing previous flags get defaults first,
        // then missing new flags copy the previous ones, so setConsumptionFlagTime(FLAG_APP_OFF,
        // 0, 0) changes only the app state.
        if (preAppFlag <= 0) preAppFlag = FLAG_APP_ON;
        if (preScreenFlag <= 0) preScreenFlag = FLAG_SCREEN_ON;
        if (preActivityFlag <= 0) preActivityFlag = FLAG_ON_START;
        if (appFlag <= 0) appFlag = preAppFlag;
        if (screenFlag <= 0) screenFlag = preScreenFlag;
        if (activityFlag <= 0) activityFlag = preActivityFlag;
        long elapsedTime = SystemClock.elapsedRealtime();
        long consumptionTime = Math.abs(elapsedTime - preElapsed);

        // The span just ended was spent in the previous state, so the pre flags pick the bucket.
        // For example, app off and screen on from 10000 to 25000 ms adds 15000 to mAppOffScreenOn
        // and logs 15 seconds.
        if (preAppFlag == FLAG_APP_OFF)
        {
            if (preScreenFlag == FLAG_SCREEN_ON)
            {
                mAppOffScreenOn += consumptionTime;
                LogHelper.write("耗电统计：应用关闭，屏幕解锁，增加时长" + getSecondTime(consumptionTime) + "秒");
            } else
            {
                mAppOffScreenOff += consumptionTime;
                LogHelper.write("耗电统计：应用关闭，屏幕关闭，增加时长" + getSecondTime(consumptionTime) + "秒");
            }
        } else
        {
            if (preScreenFlag == FLAG_SCREEN_ON)
            {
                mAppOnScreenOn += consumptionTime;
                LogHelper.write("耗电统计：应用开启，屏幕解锁，增加时长" + getSecondTime(consumptionTime) + "秒");
            } else
            {
                mAppOnScreenOff += consumptionTime;
                LogHelper.write("耗电统计：应用开启，屏幕关闭，增加时长" + getSecondTime(consumptionTime) + "秒");
            }
        }

        // The new state starts now; the next call measures from this moment.
        preElapsed = elapsedTime;
        preAppFlag = appFlag;
        preScreenFlag = screenFlag;
        preActivityFlag = activityFlag;
    }

    private void setBatteryTime()
    {
        long elapsedTime = SystemClock.elapsedRealtime();
        // Credits the span since the last broadcast and restarts the charge clock, so the same
        // time is never counted twice.
        long batteryTime = Math.abs(elapsedTime - preBatteryTime);
        mBatteryChargeTime += batteryTime;
        preBatteryTime = elapsedTime;
        LogHelper.write("耗电统计：电量变化，充电时长增加" + getSecondTime(batteryTime) + "秒");
    }

    private long getSecondTime(long longTime)
    {
        // Integer division truncates, so 1999 ms becomes 1 second.
        return longTime / 1000L;
    }

    public void stopDrivingConsumption(final LocalRoute localRoute)
    {
        // Receivers go first so that no broadcast can change the state while the final totals are
        // taken.
        unregisterBroadcastReceiver();
        if (mCharging) setBatteryTime();
        // Passing the current flags closes the open interval without changing state.
        setConsumptionFlagTime(preAppFlag, preScreenFlag, preActivityFlag);

        mR_POWER_CONSUMPTION.setS(0);
        mR_POWER_CONSUMPTION.setM(Build.MODEL);
        // L (screen on) and D (screen off) are truncated separately, so T can fall short of the
        // true total: 1500 ms plus 1500 ms gives L=1 and D=1, so T=2.
        mR_POWER_CONSUMPTION.setL(getSecondTime(mAppOffScreenOn + mAppOnScreenOn));
        mR_POWER_CONSUMPTION.setD(getSecondTime(mAppOffScreenOff + mAppOnScreenOff));
        mR_POWER_CONSUMPTION.setT(mR_POWER_CONSUMPTION.getL() + mR_POWER_CONSUMPTION.getD());
        mR_POWER_CONSUMPTION.setET(BatteryManager.getInstance().getBattery());
        if (mBatteryChargeTime > 0)
        {
            // C is 1 whenever any charge time at all was credited.
            mR_POWER_CONSUMPTION.setC(1);
            if (mR_POWER_CONSUMPTION.getET() == 100)
            {
                // 电量已满时，充电时长按总时长计
                mR_POWER_CONSUMPTION.setCT(mR_POWER_CONSUMPTION.getT());
            } else
            {
                mR_POWER_CONSUMPTION.setCT(getSecondTime(mBatteryChargeTime));
            }
        } else
        {
            mR_POWER_CONSUMPTION.setC(0);
            mR_POWER_CONSUMPTION.setCT(0L);
        }
        LogHelper.write("耗电统计结束");
        LogHelper.write("耗电数据: " + JsonHelper.toJSON(mR_POWER_CONSUMPTION));
        // The task serializes mR_POWER_CONSUMPTION again when it runs in the background.
        new CommonTask()
        {
            @Override
            protected int doInBackground()
            {
                // Routes without a positive LR_ID save nothing, and the task returns 0.
                if (localRoute.getLR_ID() > 0)
                {
                    LogHelper.write("保存本地耗电数据，LR_ID = " + localRoute.getLR_ID());
                    return RouteResultDatabaseOperation.setLocalRouteConsumption(localRoute.getLR_ID(), JsonHelper.toJSON(mR_POWER_CONSUMPTION));
                } else
                {
                    return 0;
                }
            }
        }.execute();
    }
    /**
     * Forwards screen-on, screen-off and user-present broadcasts to a single listener.
     * startObserver registers the receiver and then reports the current screen state at once.
     */
    private static class ScreenObserverBroadcastReceiver
    {
        private Context mContext;
        private ScreenBroadcastReceiver mScreenReceiver;
        private ScreenStateListener mScreenStateListener;

        /**
         * screen状态广播接收者
         */
        private class ScreenBroadcastReceiver extends BroadcastReceiver
        {

            @Override
            public void onReceive(Context context, Intent intent)
            {
                String action = intent.getAction();
                // The listener is set in startObserver before registering, so it is present
                // whenever a broadcast arrives.
                if (Intent.ACTION_SCREEN_ON.equals(action))
                {
                    // 开屏
                    mScreenStateListener.onScreenOn();
                } else if (Intent.ACTION_SCREEN_OFF.equals(action))
                {
                    // 锁屏
                    mScreenStateListener.onScreenOff();
                } else if (Intent.ACTION_USER_PRESENT.equals(action))
                {
                    // 解锁
                    mScreenStateListener.onUserPresent();
                }
            }

        }

        /**
         * screen状态监听
         */

        public interface ScreenStateListener
        { // 返回给调用者屏幕状态信息
            void onScreenOn();

            void onScreenOff();

            void onUserPresent();
        }

        public ScreenObserverBroadcastReceiver(Context context)
        {
            mContext = context;
            mScreenReceiver = new ScreenBroadcastReceiver();
        }

        /**
         * start screen listener
         */
        public void startObserver(ScreenStateListener listener)
        {
            mScreenStateListener = listener;
            registerListener();
            // The initial report runs after registering. DrivingConsumption ignores onScreenOn, so
            // only an already-off screen is recorded at start.
            getScreenState();
        }

        /**
         * stop screen listener
         */
        public void shutdownObserver()
        {
            unregisterListener();
        }

        /**
         * get screen state
         */
        private void getScreenState()
        {
            // Without a context, no state is reported, and registerListener and unregisterListener
            // do nothing either.
            if (mContext == null)
            {
                return;
            }
            PowerManager manager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            if (manager.isScreenOn())
            {
                if (mScreenStateListener != null)
                {
                    mScreenStateListener.onScreenOn();
                }
            } else
            {
                if (mScreenStateListener != null)
                {
                    mScreenStateListener.onScreenOff();
                }
            }
        }

        /**
         * register listener
         */
        private void registerListener()
        {
            if (mContext != null)
            {
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_SCREEN_ON);
                filter.addAction(Intent.ACTION_SCREEN_OFF);
                filter.addAction(Intent.ACTION_USER_PRESENT);
                mContext.registerReceiver(mScreenReceiver, filter);
            }
        }

        /**
         * unregister listener
         */
        private void unregisterListener()
        {
            if (mContext != null)
            {
                mContext.unregisterReceiver(mScreenReceiver);
            }
        }
    }

}
