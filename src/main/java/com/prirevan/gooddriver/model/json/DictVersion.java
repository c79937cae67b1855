package com.prirevan.gooddriver.model.json;

import android.app.AlarmManager;
import android.content.Context;

import com.prirevan.gooddriver.config.VersionConfig;
import com.prirevan.gooddriver.model.BaseJson;
import com.prirevan.gooddriver.task.web.BaseWebTask;
import com.prirevan.gooddriver.task.web.CommonDownloadTask;
import com.prirevan.gooddriver.task.web.DictCameraVersionLoadTask;

import java.io.File;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A version of a downloadable dictionary (the road camera database): its number, where to fetch
 * it and the file name it is kept under in the app's "dict" folder. VersionConfig keeps the
 * installed ("now") and the announced ("new") version.
 */
public class DictVersion extends BaseJson
{
    public static final String DICT_DIR = "dict";

    private int DV_VERSION;
    private String DV_URL;
    private String DV_FILE;
    private Date DV_TIME;

    public boolean isNewerThan(DictVersion other)
    {
        return other == null || DV_VERSION > other.DV_VERSION;
    }

    public File getFile(Context context)
    {
        return DV_FILE == null ? null : new File(new File(context.getFilesDir(), DICT_DIR), DV_FILE);
    }

    @Override
    protected void fromJson(JSONObject json)
    {
        DV_VERSION = getInt(json, "DV_VERSION", DV_VERSION);
        DV_URL = getString(json, "DV_URL", DV_URL);
        DV_FILE = getString(json, "DV_FILE", DV_FILE);
        DV_TIME = getTime(json, "DV_TIME");
    }

    @Override
    protected void toJson(JSONObject json)
    {
        try
        {
            json.put("DV_VERSION", DV_VERSION);
            json.put("DV_URL", DV_URL);
            json.put("DV_FILE", DV_FILE);
            putTime(json, "DV_TIME", DV_TIME);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Null for null or unreadable text.
     */
    public static DictVersion fromJson(String json)
    {
        return json == null ? null : (DictVersion) new DictVersion().parseJson(json);
    }

    /**
     * The installed camera database to search, or null when none is installed.
     */
    public static File getDictCamera4Search(Context context)
    {
        DictVersion now = VersionConfig.getDictCameraVersionNow(context);
        return now == null ? null : now.getFile(context);
    }

    /**
     * Checks the camera dictionary at most once a day (server time, ms) on the caller's thread: the
     * version the server announces is kept as the new one and, when newer than the installed one,
     * its file is downloaded into the dict folder and recorded as installed. The check's time is
     * recorded when it has gone through; one check runs at a time, so a second one waits and then
     * finds the day's check done.
     */
    public static synchronized void setCameraUpdateTime(Context context, long time)
    {
        if (time - VersionConfig.getDictCameraVersionTime(context) < AlarmManager.INTERVAL_DAY) return;
        try
        {
            new DictCameraVersionLoadTask().doWebTask();
            DictVersion now = VersionConfig.getDictCameraVersionNow(context);
            DictVersion version = VersionConfig.getDictCameraVersionNew(context);
            if (version != null && version.isNewerThan(now))
            {
                File file = version.getFile(context);
                new CommonDownloadTask(BaseWebTask.formatUrl(version.DV_URL), file, -1).doWebTask();
                VersionConfig.setDictCameraVersionNow(context, version);
                // the replaced version's file goes
                File old = now == null ? null : now.getFile(context);
                if (old != null && !old.equals(file)) old.delete();
            }
            VersionConfig.setDictCameraVersionTime(context, time);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
