/*
 * Schedules and handles delayed broadcasts sent to this receiver itself, for route upload, for
 * closing the auto connection and for a final release. Callers use the static post and cancel
 * methods. These build an explicit intent to this class for each action and arm an AlarmManager
 * wakeup alarm, or broadcast at once when the delay is zero or less. onReceive then branches on
 * the action. Because each action maps to one PendingIntent with request code 0, posting again
 * replaces the earlier alarm instead of adding another, and cancel removes it.
 */
package com.prirevan.gooddriver.module.rearview;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.prirevan.gooddriver.model.bean.ROUTE;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.model.json.setting.vehicle.UVS_EXT;
import com.prirevan.gooddriver.obd.manager.ConnectAgent;
import com.prirevan.gooddriver.obd.manager.ConnectHandler;
import com.prirevan.gooddriver.obd.manager.ConnectManager;
import com.prirevan.gooddriver.task.web.RouteUploadNewTaskStack;
import com.prirevan.gooddriver.tool.LogHelper;

/**
 * 延迟广播，用于延迟上传行程及延迟关闭/销毁连接
 */
public class DelayBroadcastReceiver extends BroadcastReceiver
{
    /**
     * Each action string is what keeps the three alarms apart. PendingIntent matching compares
     * action and target class but not extras, so two routes posted for upload share one alarm and
     * the later extras win.
     */
    private static final String ACTION_UPLOAD_ROUTE = "com.prirevan.gooddriver.rearview.DELAY_ACTION_UPLOAD_ROUTE";  // 上传行程
    private static final String ACTION_CANCEL_CONNECT = "com.prirevan.gooddriver.rearview.DELAY_ACTION_CANCEL_CONNECT";  // 关闭连接
    private static final String ACTION_RELEASE_CONNECT = "com.prirevan.gooddriver.rearview.DELAY_ACTION_RELEASE_CONNECT";  // 销毁连接

    /***
     *  按配置连接后，该时间后发送关闭连接广播
     */
    static final int DELAY_RELEASE_CONNECT_TIME = 60 * 60 * 1000;

    private static void _log(String msg)
    {
        LogHelper.write("DelayBroadcastReceiver " + msg);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if (ACTION_UPLOAD_ROUTE.equals(action))
        {
            _log("接收到上传行程事件");
            // The route arrives as a Serializable extra keyed by ROUTE's class name, as put by
            // postUploadRoute. It is absent when that method was given null, and then only the
            // routes already queued are uploaded.
            ROUTE route = (ROUTE) intent.getSerializableExtra(ROUTE.class.getName());
            if (route != null)
            {
                RouteUploadNewTaskStack.getInstance(context).add2Upload(route);
            } else
            {
                RouteUploadNewTaskStack.getInstance(context).upload();
            }
        } else if (ACTION_CANCEL_CONNECT.equals(action))
        {
            _log("接收到取消连接事件");
            if (ConnectManager.getInstance().isConnected())
            {
                // 连接着，临时忽略该事件
                _log("正在驾驶中，忽略该事件");
                // While still connected, the same close check is armed again for half the hour,
                // 3,600,000 / 2 = 1,800,000 ms, and the live link is left alone.
                postReleaseConnect(context, DELAY_RELEASE_CONNECT_TIME / 2);                // 30分钟后再检测
            } else
            {
                cancelAutoConnect(context);
                ConnectManager.getInstance().release();              // 销毁连接
                // A follow-up release action two seconds later releases again only if no
                // connection has come back in between, as checked in the last branch.
                _postIntent(context, _getIntent(context, ACTION_RELEASE_CONNECT), 2 * 1000);    // 2秒后再次销毁连接
            }
        } else if (ACTION_RELEASE_CONNECT.equals(action))
        {
            _log("接收到销毁连接事件");
            if (!ConnectManager.getInstance().isConnected())
                ConnectManager.getInstance().release();              // 销毁连接
        }
    }

    // 上传延迟广播
    public static void postUploadRoute(Context context, ROUTE route, long delay)
    {
        _log("postUploadRoute delay=" + delay);
        Intent intent = _getIntent(context, ACTION_UPLOAD_ROUTE);
        if (route != null)
            intent.putExtra(ROUTE.class.getName(), route);
        _postIntent(context, intent, delay);
    }

    // 取消上传广播
    public static void cancelUploadRoute(Context context)
    {
        _log("cancelUploadRoute");
        _cancelIntent(context, _getIntent(context, ACTION_UPLOAD_ROUTE));
    }

    // 根据配置连接
    public static boolean connectBySetting(Context context, USER_VEHICLE uservehicle)
    {
        return _connectBySetting(context, true, uservehicle);
    }

    // 根据配置连接，不定时关闭
    static boolean connectBySettingWhileAccOn(Context context, USER_VEHICLE uservehicle)
    {
        return _connectBySetting(context, false, uservehicle);
    }

    /**
     * Returns whether the vehicle setting asks for auto connect. If it does, auto connect is
     * started and a connection is tried at once. releaseConnect true arms the close check one hour
     * (3,600,000 ms) later, and false clears any close check still armed, so a connection made
     * while ACC is on is not closed by an earlier timer. If it does not, auto connect is
     * cancelled.
     */
    private static boolean _connectBySetting(Context context, boolean releaseConnect, USER_VEHICLE uservehicle)
    {
        boolean isConnect = UVS_EXT.isAutoConnect(context, uservehicle);
        _log("connectBySetting connect=" + isConnect + ",delayRelease=" + releaseConnect);
        if (isConnect)
        {
            ConnectAgent.getInstance(context).startAutoConnect(uservehicle);
            ConnectHandler.connectRightNow(context, uservehicle);
            if (releaseConnect)
                postReleaseConnect(context, DELAY_RELEASE_CONNECT_TIME);
            else
                cancelReleaseConnect(context);
        } else
        {
            cancelAutoConnect(context);
        }
        return isConnect;
    }

    public static void cancelAutoConnect(Context context)
    {
        _log("cancelAutoConnect");
        ConnectAgent.getInstance(context).cancelAutoConnect();
    }

    public static void postReleaseConnect(Context context, long delay)
    {
        _log("postReleaseConnect delay=" + delay);
        _postIntent(context, _getIntent(context, ACTION_CANCEL_CONNECT), delay);
    }

    public static void cancelReleaseConnect(Context context)
    {
        _log("cancelReleaseConnect");
        _cancelIntent(context, _getIntent(context, ACTION_CANCEL_CONNECT));
    }

    private static void _postIntent(Context context, Intent intent, long delay)
    {
        if (delay > 0)
        {
            // FLAG_UPDATE_CURRENT keeps one PendingIntent per action and swaps in the new extras.
            // AlarmManager.set with a matching PendingIntent replaces the pending alarm, so only
            // the latest delay counts.
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager am = _getAlarmManager(context);
            // The delay is measured on elapsed realtime, which includes deep sleep and ignores
            // wall-clock changes, and the alarm wakes the device to deliver.
            am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delay, pi);
        } else
        {
            // Any alarm still pending for this action is dropped before sending directly, so the
            // same work does not run a second time later.
            _cancelIntent(context, intent);
            context.sendBroadcast(intent);
        }
    }

    private static void _cancelIntent(Context context, Intent intent)
    {
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = _getAlarmManager(context);
        am.cancel(pi);
    }

    private static AlarmManager _getAlarmManager(Context context)
    {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static Intent _getIntent(Context context, String action)
    {
        // The intent carries an explicit component plus an action, so it reaches only this
        // receiver and the action selects the branch in onReceive.
        Intent intent = new Intent(context, DelayBroadcastReceiver.class);
        intent.setAction(action);
        return intent;
    }

}
