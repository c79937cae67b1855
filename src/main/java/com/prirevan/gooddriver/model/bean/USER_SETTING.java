package com.prirevan.gooddriver.model.bean;

import com.prirevan.gooddriver.controler.UserControler;

import java.util.Date;

/**
 * User-wide settings (the per-vehicle ones are in UVS). US_COMMON_JSON, US_SYNC_JSON,
 * US_ROUTE_JSON and US_CAMERA_JSON hold JSON text of their own models. IS_CHANGE marks a local
 * change not yet uploaded.
 */
public class USER_SETTING extends Bean
{
    private int US_ID = 0;
    private int U_ID = 0;
    /**
     * 静音模式
     */
    private boolean US_SILENT_MODE = false;
    /**
     * 启动音
     */
    private boolean US_START_SOUND = true;
    private String US_COMMON_JSON = null;
    private String US_SYNC_JSON = null;
    private String US_ROUTE_JSON = null;
    private String US_CAMERA_JSON = null;
    private Date US_LAST_TIME = null;
    private boolean IS_CHANGE = false;

    /**
     * The logged-in user's setting, or a new default one when there is none.
     */
    public static USER_SETTING getUserSetting()
    {
        USER user = UserControler.getUser();
        USER_SETTING setting = user == null ? null : user.getUSER_SETTING();
        return setting == null ? new USER_SETTING() : setting;
    }

    public int getUS_ID()
    {
        return US_ID;
    }

    public void setUS_ID(int US_ID)
    {
        this.US_ID = US_ID;
    }

    public int getU_ID()
    {
        return U_ID;
    }

    public void setU_ID(int u_ID)
    {
        U_ID = u_ID;
    }

    public boolean getUS_SILENT_MODE()
    {
        return US_SILENT_MODE;
    }

    public void setUS_SILENT_MODE(boolean US_SILENT_MODE)
    {
        this.US_SILENT_MODE = US_SILENT_MODE;
    }

    public boolean getUS_START_SOUND()
    {
        return US_START_SOUND;
    }

    public void setUS_START_SOUND(boolean US_START_SOUND)
    {
        this.US_START_SOUND = US_START_SOUND;
    }

    public String getUS_COMMON_JSON()
    {
        return US_COMMON_JSON;
    }

    public void setUS_COMMON_JSON(String US_COMMON_JSON)
    {
        this.US_COMMON_JSON = US_COMMON_JSON;
    }

    public String getUS_SYNC_JSON()
    {
        return US_SYNC_JSON;
    }

    public void setUS_SYNC_JSON(String US_SYNC_JSON)
    {
        this.US_SYNC_JSON = US_SYNC_JSON;
    }

    public String getUS_ROUTE_JSON()
    {
        return US_ROUTE_JSON;
    }

    public void setUS_ROUTE_JSON(String US_ROUTE_JSON)
    {
        this.US_ROUTE_JSON = US_ROUTE_JSON;
    }

    public String getUS_CAMERA_JSON()
    {
        return US_CAMERA_JSON;
    }

    public void setUS_CAMERA_JSON(String US_CAMERA_JSON)
    {
        this.US_CAMERA_JSON = US_CAMERA_JSON;
    }

    public Date getUS_LAST_TIME()
    {
        return US_LAST_TIME;
    }

    public void setUS_LAST_TIME(Date US_LAST_TIME)
    {
        this.US_LAST_TIME = US_LAST_TIME;
    }

    public boolean getIS_CHANGE()
    {
        return IS_CHANGE;
    }

    public void setIS_CHANGE(boolean IS_CHANGE)
    {
        this.IS_CHANGE = IS_CHANGE;
    }
}
