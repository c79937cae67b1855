/*
 * Builds the app's own broadcast action names by appending a fixed suffix to the running package
 * name, so with package p the ACC on action is p.ACC_ON. It also holds three priority values and
 * fixed action strings for IPC binding and for rearview card login and logout.
 */
package com.prirevan.gooddriver.module.rearview;

import android.content.Context;

public class GooddriverBroadcast
{
    static final int PRIORITY_HIGH = 10;
    static final int PRIORITY_MIDDLE = 5;
    static final int PRIORITY_LOW = 3;

    static String getAccOnAction(Context context)
    {
        return context.getPackageName() + ".ACC_ON";
    }

    static String getAccOffAction(Context context)
    {
        return context.getPackageName() + ".ACC_OFF";
    }

    static String getLaunchAction(Context context)
    {
        return context.getPackageName() + ".LAUNCH_GOODDRIVER";
    }

    static String getExitAction(Context context)
    {
        return context.getPackageName() + ".EXIT_GOODDRIVER";
    }

    public static String getConnectAction(Context context)
    {
        return context.getPackageName() + ".CONNECT_GOODDRIVER";
    }

    public static String getDetectAction(Context context)
    {
        return context.getPackageName() + ".DETECTING_GOODDRIVER";
    }

    static String getRequestDataAction(Context context)
    {
        return context.getPackageName() + ".__REQUEST_DATA";
    }

    /**
     * Unlike the getters above, these strings are fixed and do not change with the package name.
     */
    public static final String ACTION_IPC_CLIENT_BIND_GOODDRIVER = "com.prirevan.gooddriver.ACTION_IPC_CLIENT_BIND_GOODDRIVER";

    /**
     * 后视镜卡登录和注销的广播
     */
    public static final String ACTION_REARVIEW_CARD_NOTIFY_LOGIN = "com.prirevan.gooddriver.ACTION_REARVIEW_CARD_NOTIFY_LOGIN";
    public static final String ACTION_REARVIEW_CARD_NOTIFY_LOGOUT = "com.prirevan.gooddriver.ACTION_REARVIEW_CARD_NOTIFY_LOGOUT";
}
