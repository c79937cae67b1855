/*
 * Holds one welcome-page entry parsed from JSON and kept as a JSON string under the "app_loading"
 * key of the temp config store. getAppLoading reads that string and rebuilds the object through
 * parseJson, which fills fields in fromJson. setAppLoading writes toJson() back, or null.
 * toMessage turns the entry into a LoadingMessage only when isTimeBetween accepts the local clock.
 * It picks the high-density image for full-screen entries on high-density devices.
 */
package com.prirevan.gooddriver.task.model;

import android.content.Context;

import com.prirevan.gooddriver.MainApp;
import com.prirevan.gooddriver.config.ConfigAgent;
import com.prirevan.gooddriver.model.BaseJson;
import com.prirevan.gooddriver.sqlite.message.LoadingMessage;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AppLoading extends BaseJson
{
    public static final int SCREEN_NORMAL = 0;
    public static final int SCREEN_FULL = 1;

    private int AL_ID;
    private int AL_SCREEN_TYPE;
    private String AL_IMGPATH = null;
    private String AL_IMGPATH_HIGH = null;
    private Date AL_STARTTIME = null;
    private Date AL_ENDTIME = null;
    private String AL_IMGLINK = null;
    private Date AL_CURRENT_TIME = null;
    private String AL_EXTRA = null;
    /**
     * -1 marks "not supplied"; getShowTime turns it into 4000.
     */
    private int AL_SHOW_TIME = -1;
    private String AL_TITLE = null;

    @Override
    protected void fromJson(JSONObject jsonObject)
    {
        // Each int read passes the current field value as the fallback argument, so a fresh object
        // starts from 0, and AL_SHOW_TIME starts from -1.
        AL_ID = getInt(jsonObject, "AL_ID", AL_ID);
        AL_SCREEN_TYPE = getInt(jsonObject, "AL_SCREEN_TYPE", AL_SCREEN_TYPE);
        AL_IMGPATH = getString(jsonObject, "AL_IMGPATH");
        AL_IMGPATH_HIGH = getString(jsonObject, "AL_IMGPATH_HIGH");
        AL_STARTTIME = getTime(jsonObject, "AL_STARTTIME");
        AL_ENDTIME = getTime(jsonObject, "AL_ENDTIME");
        AL_CURRENT_TIME = getTime(jsonObject, "AL_CURRENT_TIME");
        AL_IMGLINK = getString(jsonObject, "AL_IMGLINK");
        AL_EXTRA = getString(jsonObject, "AL_EXTRA");
        AL_TITLE = getString(jsonObject, "AL_TITLE");
        AL_SHOW_TIME = getInt(jsonObject, "AL_SHOW_TIME", AL_SHOW_TIME);
    }

    @Override
    protected void toJson(JSONObject jsonObject)
    {
        try
        {
            jsonObject.put("AL_ID", AL_ID);
            jsonObject.put("AL_SCREEN_TYPE", AL_SCREEN_TYPE);
            jsonObject.put("AL_IMGPATH", AL_IMGPATH);
            jsonObject.put("AL_IMGPATH_HIGH", AL_IMGPATH_HIGH);
            putTime(jsonObject, "AL_STARTTIME", AL_STARTTIME);
            putTime(jsonObject, "AL_ENDTIME", AL_ENDTIME);
            putTime(jsonObject, "AL_CURRENT_TIME", AL_CURRENT_TIME);
            jsonObject.put("AL_IMGLINK", AL_IMGLINK);
            jsonObject.put("AL_EXTRA", AL_EXTRA);
            jsonObject.put("AL_TITLE", AL_TITLE);
            jsonObject.put("AL_SHOW_TIME", AL_SHOW_TIME);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public int getAL_SCREEN_TYPE()
    {
        return AL_SCREEN_TYPE;
    }

    public void setAL_SCREEN_TYPE(int AL_SCREEN_TYPE)
    {
        this.AL_SCREEN_TYPE = AL_SCREEN_TYPE;
    }

    public int getShowTime()
    {
        // For example, -1 gives 4000 and 2500 gives 2500.
        return AL_SHOW_TIME == -1 ? 4000 : AL_SHOW_TIME;
    }

    private String getImageUrl(long currentTime)
    {
        // Returns null outside the time window, and toMessage then returns no message.
        if (isTimeBetween(currentTime)) return AL_IMGPATH;
        return null;
    }

    private String getImageUrl_HIGH(long currentTime)
    {
        if (isTimeBetween(currentTime)) return AL_IMGPATH_HIGH;
        return null;
    }

    /**
     * Needs the server-sent AL_CURRENT_TIME, otherwise false. When either bound exists, a server
     * time more than one hour ahead of currentTime rejects the entry. Both bounds are inclusive.
     * For example, a start of 10:00 and an end of 12:00 accept 11:00 and reject 12:00:01. With no
     * bounds, any non-null server time passes.
     */
    private boolean isTimeBetween(long currentTime)
    {
        if (AL_CURRENT_TIME == null) return false;
        if (AL_STARTTIME != null || AL_ENDTIME != null)
        {
            // 3600 * 1000 is 3,600,000 ms (one hour) as an int, then widened when added to the
            // long.
            if (AL_CURRENT_TIME.getTime() > (currentTime + 3600 * 1000)) return false;
        }
        if (AL_STARTTIME != null)
        {
            if (currentTime < AL_STARTTIME.getTime()) return false;
            if (AL_ENDTIME != null && currentTime > AL_ENDTIME.getTime()) return false;
            return true;
        }
        if (AL_ENDTIME != null)
        {
            if (currentTime > AL_ENDTIME.getTime()) return false;
        }
        return true;
    }

    public final LoadingMessage toMessage()
    {
        String imageUrlLink;
        // Only SCREEN_FULL entries consider the high-density path; all others use AL_IMGPATH.
        if (getAL_SCREEN_TYPE() == SCREEN_FULL)
        {
            if (MainApp.mApp.isHightDensity())
            {
                imageUrlLink = getImageUrl_HIGH(System.currentTimeMillis());
            } else
            {
                imageUrlLink = getImageUrl(System.currentTimeMillis());
            }
        } else
        {
            imageUrlLink = getImageUrl(System.currentTimeMillis());
        }
        // Null here means outside the window or no image path for the chosen density.
        if (imageUrlLink != null)
        {
            LoadingMessage loadingMsg = new LoadingMessage();
            // The message is created already read, and its title is the Chinese prefix plus AL_ID.
            loadingMsg.setRead(true);
            loadingMsg.setTitle("欢迎页:" + AL_ID);
            loadingMsg.setExtra(AL_EXTRA);
            loadingMsg.setLinkUrl(AL_IMGLINK);
            loadingMsg.setBackgroundUrl(imageUrlLink);
            loadingMsg.setContent(AL_TITLE);
            return loadingMsg;
        }
        return null;
    }

    private static final String APP_LOADING_KEY = "app_loading";

    public static AppLoading getAppLoading(Context context)
    {
        // Returns null when nothing is stored under the key.
        String appLoadingJson = _getConfigAgent(context).getString(AppLoading.APP_LOADING_KEY, null);
        if (appLoadingJson != null) return (AppLoading) new AppLoading().parseJson(appLoadingJson);
        return null;
    }

    public static boolean setAppLoading(Context context, AppLoading appLoading)
    {
        // Passing null stores null under the key, which clears the saved entry.
        return _getConfigAgent(context).putString(AppLoading.APP_LOADING_KEY, appLoading == null ? null : appLoading.toJson());
    }

    private static ConfigAgent _getConfigAgent(Context context)
    {
        return ConfigAgent.getTempConfig(context);
    }
}
