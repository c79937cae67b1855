/*
 * Loads a user's information by id using a GET request. When a token is supplied, the load is
 * flagged as a first login, the token is sent as a "token" header, and requestToken returns false.
 * After the base class handles a successful result, it starts a UserAppVersionAddTask for the same
 * user.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.MainApp;

import java.util.HashMap;
import java.util.Map;

public class LoginLoadTask extends LoginTask_
{
    private final int U_ID;
    private String token;

    public LoginLoadTask(int U_ID)
    {
        this(U_ID, null);
    }

    public LoginLoadTask(int U_ID, String token)
    {
        super("UserServices/GetUserInfoByUserId/" + U_ID);
        this.token = token;
        this.U_ID = U_ID;
        // A supplied token is what makes this a first login. The one-argument constructor passes
        // null, so it never sets the flag.
        setFirstLogin(token != null);
    }

    @Override
    protected final void onTaskResult(TaskResult result, Object obj)
    {
        // The base class handles the result before the follow-up task starts.
        super.onTaskResult(result, obj);

        if (result == TaskResult.SUCCEED)
        {
            new UserAppVersionAddTask(MainApp.mApp, U_ID).start();
        }
    }

    @Override
    protected String getResult() throws Exception
    {
        // Uses getData rather than postData, because the user id already sits in the URL path.
        return getData();
    }

    @Override
    protected Map<String, String> getHeadExtras()
    {
        Map<String, String> headExtras = super.getHeadExtras();
        if (token != null)
        {
            // The base class may return null, so a fresh map is created whenever a token has to be
            // added.
            if (headExtras == null)
            {
                headExtras = new HashMap<>();
            }
            headExtras.put("token", token);
        }
        return headExtras;
    }

    @Override
    protected boolean requestToken()
    {
        // True only when no token was passed in.
        return token == null;
    }
}
