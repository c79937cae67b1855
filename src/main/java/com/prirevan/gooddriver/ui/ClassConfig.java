/*
 * Looks up activity and service classes by their fully qualified names at run time through
 * Class.forName. Each getter either returns the loaded Class or prints the ClassNotFoundException
 * and then throws a bare RuntimeException. startDriving combines two of these lookups to launch
 * the driving service and then its screen.
 */
package com.prirevan.gooddriver.ui;

import android.content.Context;
import android.content.Intent;

import com.prirevan.gooddriver.tool.ActivityHelper;

public class ClassConfig
{

    public static Class<?> getMainActivity()
    {
        try {
            return Class.forName("com.prirevan.gooddriver_connect.ui.activity.main.MainFragmentActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the name fails to load. The RuntimeException has no message or cause,
        // so the printed stack trace is the only record of which class was missing.
        throw new RuntimeException();
    }

    public static Class<?> getMirrorMainActivity()
    {
        try {
            return Class.forName("com.prirevan.gooddriver.ui.activity.mirror.MirrorMainActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        throw new RuntimeException();
    }

    public static Class<?> getNaviMainActivity()
    {
        try {
            return Class.forName("com.prirevan.gooddriver.ui.activity.navi.UserNaviMainActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        throw new RuntimeException();
    }

    public static Class<?> getDrivingActivity()
    {
        try {
            return Class.forName("com.prirevan.gooddriver.ui.activity.driving.DrivingMainFragmentActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        throw new RuntimeException();
    }

    public static Class<?> getDrivingService()
    {
        try {
            return Class.forName("com.prirevan.gooddriver_connect.components.service.DrivingServiceImpl");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        throw new RuntimeException();
    }

    public static void startDriving(Context context)
    {
        // getDrivingService is resolved before startService runs, so a failed service lookup
        // starts nothing. A failed activity lookup on the next line throws after the service has
        // already been started.
        context.startService(new Intent(context, getDrivingService()));
        ActivityHelper.startActivity(context, getDrivingActivity());
    }

}
