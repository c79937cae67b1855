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

    public boolean getUS_SILENT_MODE()
    {
        return US_SILENT_MODE;
    }

    public boolean getUS_START_SOUND()
    {
        return US_START_SOUND;
    }

    public String getUS_COMMON_JSON()
    {
        return US_COMMON_JSON;
    }

    public String getUS_SYNC_JSON()
    {
        return US_SYNC_JSON;
    }

    public String getUS_ROUTE_JSON()
    {
        return US_ROUTE_JSON;
    }

    public String getUS_CAMERA_JSON()
    {
        return US_CAMERA_JSON;
    }

    public Date getUS_LAST_TIME()
    {
        return US_LAST_TIME;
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
