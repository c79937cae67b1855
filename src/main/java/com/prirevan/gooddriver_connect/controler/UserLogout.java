/*
 * Logs the user out by clearing user state, then resetting the vehicle road widget, and finally
 * opens the main screen.
 */
package com.prirevan.gooddriver_connect.controler;

import android.content.Context;

import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.tool.ActivityHelper;
import com.prirevan.gooddriver_connect.module.widget.VehicleRoadWidgetProviderManager;
import com.prirevan.gooddriver_connect.ui.activity.main.MainFragmentActivity;

public class UserLogout
{
    public static void logout(Context context)
    {
        UserControler.onLogout(context);
        VehicleRoadWidgetProviderManager.onLogout();
        ActivityHelper.startActivity(context, MainFragmentActivity.class);
    }
}
