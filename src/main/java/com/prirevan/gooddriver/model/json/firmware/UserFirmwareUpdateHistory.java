package com.prirevan.gooddriver.model.json.firmware;

import java.util.Date;
import com.prirevan.gooddriver.model.BaseJson;

/**
 * One firmware update of a device, from UFUH_FROM_VERSION to UFUH_TO_VERSION. A record made on
 * the phone has no UFUH_ID until the server took it. Field names are the JSON keys.
 */
public class UserFirmwareUpdateHistory extends BaseJson
{
    private FirmwareVersionConfig LINK_VERSION_CONFIG = null;

    private String D_MARK_CODE = null;
    private int FVC_ID;
    private Date UFUH_ADD_TIME = null;
    private String UFUH_FROM_VERSION = null;
    private String UFUH_TO_VERSION = null;
    private int UV_ID;
    private int U_ID;
    private int UFUH_ID;

    public String getD_MARK_CODE()
    {
        return D_MARK_CODE;
    }

    public int getFVC_ID()
    {
        return FVC_ID;
    }

    public Date getUFUH_ADD_TIME()
    {
        return UFUH_ADD_TIME;
    }

    public String getUFUH_FROM_VERSION()
    {
        return UFUH_FROM_VERSION;
    }

    public String getUFUH_TO_VERSION()
    {
        return UFUH_TO_VERSION;
    }

    public int getUV_ID()
    {
        return UV_ID;
    }

    public int getU_ID()
    {
        return U_ID;
    }

    public void setUFUH_ID(int UFUH_ID)
    {
        this.UFUH_ID = UFUH_ID;
    }

    /**
     * The config of the version the device was updated to.
     */
    public FirmwareVersionConfig getLinkVersionConfig()
    {
        return LINK_VERSION_CONFIG;
    }

    /**
     * The server has the record (it gave it an id).
     */
    public boolean isUpload()
    {
        return UFUH_ID > 0;
    }
}
