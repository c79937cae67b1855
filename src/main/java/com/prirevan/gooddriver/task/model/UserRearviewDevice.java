package com.prirevan.gooddriver.task.model;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.prirevan.gooddriver.config.CommonConfig;
import com.prirevan.gooddriver.model.BaseJson;

import java.util.Date;

/**
 * The rearview device paired with a vehicle, as the server keeps it (US/GetRearviewDevice) and as
 * CommonConfig stores it per vehicle. Field names are the JSON keys. URD_STATE is 1 while the
 * device is logged in and 2 once it logged out; URD_ONLINE is 1 while it reports to the server.
 */
public class UserRearviewDevice extends BaseJson
{
    public static final int STATE_LOGIN = 1;
    public static final int STATE_LOGOUT = 2;

    private int URD_ID;
    private int U_ID;
    private int UV_ID;
    private String URD_NAME = null;
    private int URD_STATE;
    private int URD_ONLINE;
    private String URD_ICCID = null;
    private String URD_DEVICE_MODEL = null;
    private String URD_SYSTEM_VERSION = null;
    private Date URD_UPDATE_TIME = null;

    /**
     * The stored device of the vehicle, or null.
     */
    public static UserRearviewDevice getUserRearviewDevice(Context context, int UV_ID)
    {
        return CommonConfig.getUserRearviewDevice(context, UV_ID);
    }

    /**
     * The SIM card's serial number, or null without a readable SIM (or without the permission).
     */
    public static String getICCID(Context context)
    {
        try
        {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager == null ? null : telephonyManager.getSimSerialNumber();
        } catch (SecurityException e)
        {
            return null;
        }
    }

    public boolean isLogin()
    {
        return URD_STATE == STATE_LOGIN;
    }

    public boolean isHebuOnLine()
    {
        return isLogin() && URD_ONLINE == 1;
    }

    /**
     * Fills the model and system version of this phone or device.
     */
    public UserRearviewDevice setDeviceMessage(Context context)
    {
        URD_DEVICE_MODEL = Build.MODEL;
        URD_SYSTEM_VERSION = Build.VERSION.RELEASE;
        return this;
    }

    public int getURD_ID()
    {
        return URD_ID;
    }

    public UserRearviewDevice setURD_ID(int URD_ID)
    {
        this.URD_ID = URD_ID;
        return this;
    }

    public int getU_ID()
    {
        return U_ID;
    }

    public UserRearviewDevice setU_ID(int U_ID)
    {
        this.U_ID = U_ID;
        return this;
    }

    public int getUV_ID()
    {
        return UV_ID;
    }

    public UserRearviewDevice setUV_ID(int UV_ID)
    {
        this.UV_ID = UV_ID;
        return this;
    }

    public String getURD_NAME()
    {
        return URD_NAME;
    }

    public UserRearviewDevice setURD_STATE(int URD_STATE)
    {
        this.URD_STATE = URD_STATE;
        return this;
    }

    public UserRearviewDevice setURD_ICCID(String URD_ICCID)
    {
        this.URD_ICCID = URD_ICCID;
        return this;
    }
}
