/*
 * Builds action strings prefixed with the app's package name and sends them as plain broadcasts;
 * receivers match them through the same getters. For package com.example, the start action is
 * com.example.ACTION_DRIVING_START.
 */
package com.prirevan.gooddriver.module.driving;

import android.content.Context;
import android.content.Intent;

public class DrivingBroadcastManager
{

    public static String getDrivingStartAction(Context context)
    {
        return context.getPackageName() + ".ACTION_DRIVING_START";
    }

    public static String getDrivingStopAction(Context context)
    {
        return context.getPackageName() + ".ACTION_DRIVING_STOP";
    }

    public static void onDrivingStart(Context context)
    {
        context.sendBroadcast(new Intent(getDrivingStartAction(context)));
    }

    public static void onDrivingStop(Context context)
    {
        context.sendBroadcast(new Intent(getDrivingStopAction(context)));
    }

}
