/*
 * Reads the server's clock from the Date response header of a connection to the task URL. It
 * stores that time on the logged-in user and as the camera update time, returning it as a Date.
 * Nothing is done when no user is logged in or the header is missing.
 */
package com.prirevan.gooddriver.task.web;

import android.app.AlarmManager;

import com.prirevan.gooddriver.MainApp;
import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.model.bean.USER;
import com.prirevan.gooddriver.model.json.DictVersion;
import com.prirevan.gooddriver.tool.LogHelper;
import com.prirevan.gooddriver.util.TimeUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

public class CommonTimeLoadTask extends BaseWebTask
{
    public CommonTimeLoadTask()
    {
        super("");
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception
    {
        if (UserControler.getUser() == null) return null;

        URL url = new URL(getUrl());
        URLConnection uc = url.openConnection();
        uc.connect();

        // 服务器时间取自响应头
        long date = uc.getDate();
        // The header value is already read, so the HTTP connection can be closed before it is
        // used.
        if (uc instanceof HttpURLConnection) ((HttpURLConnection) uc).disconnect();
        if (date != 0)
        {
            Date serverDate = new Date(date);

            long now = System.currentTimeMillis();
            // Logs only when the server is more than 30 days (2,592,000,000 ms) ahead of the
            // phone. A phone clock running ahead is not logged.
            if (date - now > AlarmManager.INTERVAL_DAY * 30)
            {
                LogHelper.write("手机的时间为"
                        + TimeUtils.date2String(new Date(now), "yyyy-MM-dd HH:mm:ss.SSS")
                        + "，服务器的时间为"
                        + TimeUtils.date2String(serverDate, "yyyy-MM-dd HH:mm:ss.SSS"));
            }

            // The user is fetched again because the earlier check happened before the network
            // call.
            USER user = UserControler.getUser();
            if (user != null)
            {
                user.setU_CURRENT_TIME(serverDate);
                UserControler.updateUser(user);
            }

            DictVersion.setCameraUpdateTime(MainApp.mApp, date);

            setParseResult(serverDate);

            return TaskResult.SUCCEED;
        }

        return null;
    }
}
