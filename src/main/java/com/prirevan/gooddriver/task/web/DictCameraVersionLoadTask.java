package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.MainApp;
import com.prirevan.gooddriver.config.VersionConfig;
import com.prirevan.gooddriver.model.json.DictVersion;
import com.prirevan.gooddriver.task.web.extra.WebResponseException;

/**
 * Fetches the camera dictionary version the server announces and keeps it as the new one; with
 * none announced the new one is cleared. No token is requested.
 */
public class DictCameraVersionLoadTask extends BaseNodeJsTask
{
    public DictCameraVersionLoadTask()
    {
        super("AppServices/GetLastDictCameraVersion");
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception
    {
        try
        {
            DictVersion version = DictVersion.fromJson(getData());
            if (version == null)
                return null;
            VersionConfig.setDictCameraVersionNew(MainApp.mApp, version);
            setParseResult(version);
        } catch (WebResponseException e)
        {
            if (!e.getError().isNoRecord())
                throw e;
            VersionConfig.setDictCameraVersionNew(MainApp.mApp, null);
        }
        return TaskResult.SUCCEED;
    }

    @Override
    protected boolean requestToken()
    {
        return false;
    }
}
