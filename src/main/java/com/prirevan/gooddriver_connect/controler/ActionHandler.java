/*
 * Guards screens that need a signed-in user: with no stored user it sends the caller to the login
 * screen and closes it.
 */
package com.prirevan.gooddriver_connect.controler;

import android.app.Activity;

import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.tool.ActivityHelper;
import com.prirevan.gooddriver_connect.ui.activity.LoginActivity;

public class ActionHandler
{
    public static boolean checkLogin(Activity activity)
    {
        if (UserControler.getUser() == null)
        {
            ActivityHelper.startActivity(activity, LoginActivity.class);
            // The calling activity is finished, so on a false result the caller should return at
            // once and not keep building its UI.
            activity.finish();
            return false;
        }

        return true;
    }
}
