/*
 * Holds one trouble code of a route as a JSON-keyed bean, plus the type and level constants that
 * VEHICLE_ROUTE_TROUBLE uses. There, toTrouble gives OBD codes LEVEL_VOICE and CAN modules
 * LEVEL_SHOW, and maxLevel skips ignored codes before taking the highest VRTC_LEVEL.
 */
package com.prirevan.gooddriver.model.bean;

import com.prirevan.gooddriver.model.BaseJson;

/**
 * Field names are the JSON keys.
 */
public class VEHICLE_ROUTE_TROUBLE_CODE extends BaseJson
{
    public static final int TYPE_OBD = 0;
    public static final int TYPE_CAN = 1;

    /**
     * The levels are compared with >=, so their order matters: a LEVEL_VOICE code (2) also passes
     * the LEVEL_SHOW (1) test.
     */
    public static final int LEVEL_NONE = 0;
    public static final int LEVEL_SHOW = 1;
    public static final int LEVEL_VOICE = 2;

    private int LVRT_ID;
    private String VRTC_CODE = null;
    private int VRTC_ID;
    private int VRTC_LEVEL;
    /**
     * Only the value 1 marks the code ignored; the default 0 and any other value leave it counted.
     */
    private int VRTC_LEVEL_CUSTOM;
    private String VRTC_MODULE = null;
    /**
     * TYPE_OBD is 0, the int default, so a code whose type was never set reads as an OBD code.
     */
    private int VRTC_TYPE;
    private int VRT_ID;

    public int getLVRT_ID()
    {
        return LVRT_ID;
    }

    public void setLVRT_ID(int LVRT_ID)
    {
        this.LVRT_ID = LVRT_ID;
    }

    public String getVRTC_CODE()
    {
        return VRTC_CODE;
    }

    public void setVRTC_CODE(String VRTC_CODE)
    {
        this.VRTC_CODE = VRTC_CODE;
    }

    public int getVRTC_ID()
    {
        return VRTC_ID;
    }

    public void setVRTC_ID(int VRTC_ID)
    {
        this.VRTC_ID = VRTC_ID;
    }

    public int getVRTC_LEVEL()
    {
        return VRTC_LEVEL;
    }

    public void setVRTC_LEVEL(int VRTC_LEVEL)
    {
        this.VRTC_LEVEL = VRTC_LEVEL;
    }

    public int getVRTC_LEVEL_CUSTOM()
    {
        return VRTC_LEVEL_CUSTOM;
    }

    public void setVRTC_LEVEL_CUSTOM(int VRTC_LEVEL_CUSTOM)
    {
        this.VRTC_LEVEL_CUSTOM = VRTC_LEVEL_CUSTOM;
    }

    public String getVRTC_MODULE()
    {
        return VRTC_MODULE;
    }

    public void setVRTC_MODULE(String VRTC_MODULE)
    {
        this.VRTC_MODULE = VRTC_MODULE;
    }

    public int getVRTC_TYPE()
    {
        return VRTC_TYPE;
    }

    public void setVRTC_TYPE(int VRTC_TYPE)
    {
        this.VRTC_TYPE = VRTC_TYPE;
    }

    public int getVRT_ID()
    {
        return VRT_ID;
    }

    public void setVRT_ID(int VRT_ID)
    {
        this.VRT_ID = VRT_ID;
    }

    /**
     * 用户已忽略
     */
    public boolean isIgnored()
    {
        return VRTC_LEVEL_CUSTOM == 1;
    }
}
