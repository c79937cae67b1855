/*
 * Asks the server for the latest app version for a phone type, stores the result through
 * VersionConfig.setAppVersionNew and passes it on as the parse result. The URL path holds a "?"
 * placeholder that _doTask fills with a phone type. This lets one task retry with another type. A
 * no-record answer for type 3 is retried as type 1. If there is still no record, the stored
 * version is cleared and the task still reports SUCCEED. Any other WebResponseException is
 * rethrown.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.MainApp;
import com.prirevan.gooddriver.config.VersionConfig;
import com.prirevan.gooddriver.task.model.AppVersion;
import com.prirevan.gooddriver.task.web.extra.WebResponseException;

import java.io.IOException;

public class AppVersionCheckTask extends BaseNodeJsTask
{
    private int phoneType;

    public AppVersionCheckTask()
    {
        // Without an argument the phone type is 8.
        this(8);
    }

    public AppVersionCheckTask(int phoneType)
    {
        this(phoneType, TaskConfig.isTestVersion ? 2 : 1);
    }

    private AppVersionCheckTask(int phoneType, int versionType)
    {
        // For version type 2 the base URL is "AppServices/GetLastAppVersion/?/2". The "?" is
        // replaced per request, giving ".../3/2" for phone type 3.
        super(getUrl(versionType));
        this.phoneType = phoneType;
    }

    private static String getUrl(int versionType)
    {
        return "AppServices/GetLastAppVersion/?/" + versionType;
    }

    @Override
    protected TaskResult doInBackgroundBusiness()
            throws Exception
    {
        try
        {
            return _doTask(phoneType);
        } catch (WebResponseException e)
        {
            if (!e.getError().isNoRecord())
                throw e;
            // no record for this phone type: fall back to type 1
            if (phoneType == 3)
            {
                try
                {
                    return _doTask(1);
                } catch (WebResponseException e1)
                {
                    if (!e1.getError().isNoRecord())
                        throw e1;
                }
            }
            // Reached only after a no-record answer that the fallback could not resolve. The
            // stored version is cleared and the task reports SUCCEED without a parse result.
            VersionConfig.setAppVersionNew(MainApp.mApp, null);
        }
        return TaskResult.SUCCEED;
    }

    private TaskResult _doTask(int phoneType)
            throws IOException, WebResponseException
    {
        String jsonString = getData(getUrl().replace("?", phoneType + ""));
        // A null response or an unparsable body gives a null result, and the stored version is
        // left untouched.
        if (jsonString == null)
            return null;
        AppVersion appVersion = (AppVersion) new AppVersion().parseJson(jsonString);
        if (appVersion == null)
            return null;
        // Records the task's own phone type, not the argument, so a type-3 task that fell back to
        // type 1 still stores 3.
        appVersion.setPhoneType(this.phoneType);
        VersionConfig.setAppVersionNew(MainApp.mApp, appVersion);
        setParseResult(appVersion);
        return TaskResult.SUCCEED;
    }

    @Override
    protected boolean requestToken()
    {
        return false;
    }
}
