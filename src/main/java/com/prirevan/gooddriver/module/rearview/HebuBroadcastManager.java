/*
 * Bridges broadcasts from the host system to the app on a Hebu system. init registers one receiver
 * on the Application for host ACC, voice control, service install, SIM and card request actions,
 * plus a private delayed ACC off action. ACC on and off are turned into the app's own ordered
 * broadcasts, connection setup, location service start, and server usage and IOT state updates.
 * ACC off is held back for 1500 ms through an alarm and a flag stored in MirrorConfig, so an ACC
 * on that arrives within that window cancels it and neither transition is reported.
 */
package com.prirevan.gooddriver.module.rearview;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.prirevan.gooddriver.controler.VehicleControler;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.module.phone.PhoneHelper;
import com.prirevan.gooddriver.module.rearview.share.ServiceHandler;
import com.prirevan.gooddriver.obd.manager.ConnectHandler;
import com.prirevan.gooddriver.task.model.UserRearviewDevice;
import com.prirevan.gooddriver.task.model.UserRearviewUsageDetail;
import com.prirevan.gooddriver.task.web.UserIOTStateChangeTask;
import com.prirevan.gooddriver.task.web.UserIOTStatePushTask;
import com.prirevan.gooddriver.task.web.UserRearviewDeviceUpdateTask;
import com.prirevan.gooddriver.task.web.UserRearviewUsageDetailUpdateTask;
import com.prirevan.gooddriver.tool.LogHelper;

public class HebuBroadcastManager
{
    private static void _log(String msg)
    {
        LogHelper.write("HebuBroadcastManager " + msg);
    }

    private static final String ACTION_DELAY_ACC_OFF = "com.prirevan.gooddriver.delay_acc_off";

    public static void init(Application application)
    {
        // On any other system no receiver is registered and nothing in this class reacts.
        if (!PhoneHelper.isHebuSystem)
            return;

        // 接收hebu广播
        IntentFilter filter = new IntentFilter();

        filter.addAction(HebuBroadcast.ACTION_FROM_HEBU_ACC_ON);
        filter.addAction(HebuBroadcast.ACTION_FROM_HEBU_ACC_OFF);

        filter.addAction(HebuBroadcast.ACTION_FROM_HEBU_VOICE_CONTROL_LAUNCH_GOODDRIVER);
        filter.addAction(HebuBroadcast.ACTION_FROM_HEBU_VOICE_CONTROL_EXIT_GOODDRIVER);
        filter.addAction(HebuBroadcast.ACTION_FROM_HEBU_VOICE_CONTROL_CONNECT_GOODDRIVER);
        filter.addAction(HebuBroadcast.ACTION_FROM_HEBU_VOICE_CONTROL_DETECTING_GOODDRIVER);

        filter.addAction(HebuBroadcast.ACTION_FROM_MIRROR_SERVICES_INSTALL);

        filter.addAction(HebuBroadcast.ACTION_FROM_SYSTEM_SIM_STATE_CHANGED);

        filter.addAction(HebuBroadcast.ACTION_FROM_HEBU_CARD_REQUEST_CONNECT);       // 媒体机请求连接
        filter.addAction(HebuBroadcast.ACTION_FROM_HEBU_CARD_REQUEST_DATA);          // 媒体机请求数据

        filter.addAction(ACTION_DELAY_ACC_OFF);

        // The receiver is registered at runtime on the Application, which is how it also receives
        // the delayed ACC off alarm, an implicit intent that carries only the action.
        application.registerReceiver(new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                String actionFromHebu = intent.getAction();
                if (!ACTION_DELAY_ACC_OFF.equals(actionFromHebu))
                {
                    _log("接收hebu广播" + actionFromHebu);
                    if (HebuBroadcast.ACTION_FROM_HEBU_ACC_ON.equals(actionFromHebu))
                    {
                        MirrorConfig.setAccState(context, true);
                        ServiceHandler.startLocationService(context, VehicleControler.getShowVehicle());      // ACC ON，启动定位服务
                        // A true result means an ACC off was still held back. The off and this on
                        // cancel out, so no ACC_ON broadcast, connect, usage or IOT update is
                        // sent, though the ACC state and location service above are still set.
                        if (!cancelDelaySendAccOffBroadcast(context))
                        {
                            // This connect variant arms no close timer and clears any timer
                            // already armed, since ACC is on.
                            DelayBroadcastReceiver.connectBySettingWhileAccOn(context, VehicleControler.getShowVehicle());        // 根据配置连接
                            sendOrderedBroadcast(context, GooddriverBroadcast.getAccOnAction(context));
                            updateUsage(context, false);
                            updateIOTState(1);
                        }
                    } else if (HebuBroadcast.ACTION_FROM_HEBU_ACC_OFF.equals(actionFromHebu))
                    {
                        // Skipped when the stored state reads -1. Otherwise the state is recorded
                        // as off and the off broadcast is held back.
                        if (MirrorConfig.getAccState(context) != -1)
                        {
                            MirrorConfig.setAccState(context, false);
                            delaySendAccOffBroadcast(context);
                        }
                    } else if (HebuBroadcast.ACTION_FROM_HEBU_VOICE_CONTROL_LAUNCH_GOODDRIVER.equals(actionFromHebu))
                    {
                        sendOrderedBroadcast(context, GooddriverBroadcast.getLaunchAction(context));
                    } else if (HebuBroadcast.ACTION_FROM_HEBU_VOICE_CONTROL_EXIT_GOODDRIVER.equals(actionFromHebu))
                    {
                        sendOrderedBroadcast(context, GooddriverBroadcast.getExitAction(context));
                    } else if (HebuBroadcast.ACTION_FROM_HEBU_VOICE_CONTROL_CONNECT_GOODDRIVER.equals(actionFromHebu))
                    {
                        sendOrderedBroadcast(context, GooddriverBroadcast.getConnectAction(context));
                    } else if (HebuBroadcast.ACTION_FROM_HEBU_VOICE_CONTROL_DETECTING_GOODDRIVER.equals(actionFromHebu))
                    {
                        sendOrderedBroadcast(context, GooddriverBroadcast.getDetectAction(context));
                    } else if (HebuBroadcast.ACTION_FROM_HEBU_CARD_REQUEST_DATA.equals(actionFromHebu))               // 媒体机请求数据，发出广播
                    {
                        sendOrderedBroadcast(context, GooddriverBroadcast.getRequestDataAction(context));
                    } else if (HebuBroadcast.ACTION_FROM_HEBU_CARD_REQUEST_CONNECT.equals(actionFromHebu))            // 媒体机请求连接
                    {
                        ConnectHandler.handleConnectAction(context.getApplicationContext(), VehicleControler.getShowVehicle());
                    } else if (HebuBroadcast.ACTION_FROM_MIRROR_SERVICES_INSTALL.equals(actionFromHebu))
                    {
                        ServiceHandler.startLocationService(context, VehicleControler.getShowVehicle());
                    } else if (HebuBroadcast.ACTION_FROM_SYSTEM_SIM_STATE_CHANGED.equals(actionFromHebu))
                    {
                        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        int simState = telephonyManager.getSimState();
                        // Usage and the device's ICCID are reported only once the SIM reads ready,
                        // and other SIM states are ignored.
                        if (simState == TelephonyManager.SIM_STATE_READY)
                        {
                            updateUsage(context, false);

                            USER_VEHICLE uv = VehicleControler.getShowVehicle();
                            // Without a shown vehicle there is no user or vehicle id to attach, so
                            // the device update is skipped. The return ends only this onReceive
                            // call.
                            if (uv == null)
                                return;
                            new UserRearviewDeviceUpdateTask(new UserRearviewDevice().setU_ID(uv.getU_ID()).setUV_ID(uv.getUV_ID())
                                    .setURD_ICCID(UserRearviewDevice.getICCID(context))).start();
                        }
                    }
                } else
                {
                    // The delayed ACC off has been delivered, so the flag is cleared first. The
                    // off broadcast, the usage update with a 60 s network wait and IOT state 2
                    // follow only when the extra still says send.
                    MirrorConfig.setAccDelayOff(context, false);
                    if ("send".equals(intent.getStringExtra("Action")))
                    {
                        sendOrderedBroadcast(context, GooddriverBroadcast.getAccOffAction(context));
                        updateUsage(context, true);
                        updateIOTState(2);
                    }
                }
            }
        }, filter);
    }

    private static void sendOrderedBroadcast(Context context, String action)
    {
        _log("发送广播：" + action);
        // The broadcast is ordered with no receiver permission, so receivers run one at a time by
        // priority and any of them may stop it from going further.
        context.sendOrderedBroadcast(new Intent(action), null);
    }

    /**
     * 延迟发送acc off广播
     */
    private static void delaySendAccOffBroadcast(Context context)
    {
        // The flag is set before the alarm so that an ACC on arriving in the next 1500 ms finds it
        // and cancels the off.
        MirrorConfig.setAccDelayOff(context, true);
        Intent intent = new Intent(ACTION_DELAY_ACC_OFF);
        intent.putExtra("Action", "send");
        // Request code 0 and the fixed action give a single PendingIntent, so a second ACC off
        // within the window just moves the alarm to 1500 ms from now.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = _getAlarmManager(context);
        am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1500, pi);
    }

    /**
     * Returns true only when an off was being held back. The intent carries a different extra, but
     * PendingIntent matching ignores extras, so it still finds and cancels the alarm set in
     * delaySendAccOffBroadcast.
     */
    private static boolean cancelDelaySendAccOffBroadcast(Context context)
    {
        if (MirrorConfig.isAccDelayOff(context))
        {
            MirrorConfig.setAccDelayOff(context, false);
            Intent intent = new Intent(ACTION_DELAY_ACC_OFF);
            intent.putExtra("Action", "cancel");
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager am = _getAlarmManager(context);
            am.cancel(pi);
            return true;
        }
        return false;
    }

    private static AlarmManager _getAlarmManager(Context context)
    {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Sends the stored usage detail stamped with the shown vehicle's user and vehicle ids. On ACC
     * off the task is given a 60 s network wait, and otherwise 0. With no shown vehicle nothing is
     * sent.
     */
    private static void updateUsage(Context context, boolean isAccOff)
    {
        USER_VEHICLE uv = VehicleControler.getShowVehicle();
        if (uv == null)
            return;

        UserRearviewUsageDetail urud = UserRearviewUsageDetail.getUsageDetail(context);
        urud.setU_ID(uv.getU_ID());
        urud.setUV_ID(uv.getUV_ID());
        new UserRearviewUsageDetailUpdateTask(urud).setWaitNetworkSecond(isAccOff ? 60 : 0).start();
    }

    /**
     * State 1 is pushed at once. Any other state, which in this class is only 2 for ACC off, gets
     * a 60 s network wait and also a change task with the negated state, so 2 becomes -2.
     */
    private static void updateIOTState(int iotState)
    {
        USER_VEHICLE uv = VehicleControler.getShowVehicle();
        if (uv == null)
            return;

        UserIOTStatePushTask uiotspt = new UserIOTStatePushTask(uv, iotState);
        if (iotState != 1)
        {
            uiotspt.setWaitNetworkSecond(60);
            new UserIOTStateChangeTask(uv, -1 * iotState).setWaitNetworkSecond(60).start();
        }
        uiotspt.start();
    }
}
