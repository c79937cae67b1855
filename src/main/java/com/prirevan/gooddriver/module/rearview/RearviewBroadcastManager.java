/*
 * Reacts to ACC and driving events by scheduling or cancelling timed jobs in
 * DelayBroadcastReceiver. ACC off and driving stop schedule a route upload after 30 s, when auto
 * upload is on, and a connection release after 60 s. ACC on and driving start cancel the pending
 * upload. When driving stops, the ACC state stored in MirrorConfig decides whether to reconnect or
 * to run the ACC-off path.
 */
package com.prirevan.gooddriver.module.rearview;

import android.content.Context;

import com.prirevan.gooddriver.config.UserGuideConfig;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.model.json.setting.vehicle.UVS_EXT;
import com.prirevan.gooddriver.tool.LogHelper;

public class RearviewBroadcastManager
{
    /**
     * Cancelling the upload first means an ACC-off upload still pending is dropped when power
     * returns before it fires.
     */
    static void onAccOn(Context context, USER_VEHICLE userVehicle)
    {
        _log("接收到ACC_ON");

        DelayBroadcastReceiver.cancelUploadRoute(context);
        DelayBroadcastReceiver.connectBySettingWhileAccOn(context, userVehicle);
    }

    static void onAccOff(Context context, USER_VEHICLE userVehicle)
    {
        _log("接收到ACC_OFF");

        _uploadRoute(context, userVehicle);

        _onAccOff(context);
    }

    /**
     * These two driving-time ACC events only write a log line.
     */
    static void onDrivingAccOn(Context context)
    {
        _log("驾驶过程中接收到ACC_ON");
    }

    static void onDrivingAccOff(Context context)
    {
        _log("驾驶过程中接收到ACC_OFF");
    }

    public static void onDrivingStart(Context context)
    {
        // Sets a user-guide flag with a fixed bit value before anything else happens.
        UserGuideConfig.getInstance(context).addFlags(131072);

        _log("开始驾驶");

        DelayBroadcastReceiver.cancelUploadRoute(context);
        DelayBroadcastReceiver.cancelReleaseConnect(context);
    }

    public static void onDrivingStop(Context context, USER_VEHICLE userVehicle)
    {
        _log("结束驾驶");

        _uploadRoute(context, userVehicle);

        // Only a stored ACC-on reconnects. ACC off and the unknown state both take the ACC-off
        // path.
        if (MirrorConfig.getAccState(context) == MirrorConfig.STATE_ACC_ON)
        {
            DelayBroadcastReceiver.connectBySettingWhileAccOn(context, userVehicle);
        } else
        {
            _onAccOff(context);
        }
    }

    private static void _onAccOff(Context context)
    {
        DelayBroadcastReceiver.cancelAutoConnect(context);
        // The connection is released 60000 ms, that is 60 s, after ACC off unless something
        // cancels it first. onDrivingStart cancels it.
        DelayBroadcastReceiver.postReleaseConnect(context, 60000);
    }

    /**
     * Does nothing for a null vehicle. It schedules the upload 30 s later only when the vehicle's
     * extra settings exist and have auto upload on.
     */
    private static void _uploadRoute(Context context, USER_VEHICLE userVehicle)
    {
        if (userVehicle == null)
        {
            return;
        }

        UVS_EXT uvsExt = UVS_EXT.getUvsExt(context, userVehicle);
        if (uvsExt != null && uvsExt.isAutoUpload())
        {
            DelayBroadcastReceiver.postUploadRoute(context, null, 30000);
        } else
        {
            _log("未开启自动上传行程");
        }
    }

    private static void _log(String msg)
    {
        LogHelper.write("RearviewBroadcastManager " + msg);
    }
}
