package com.prirevan.gooddriver.model.json.firmware;

import com.prirevan.gooddriver.model.BaseJson;

/**
 * Field names are the JSON keys.
 */
public class UserFirmwarePurchaseRecord extends BaseJson
{
    private int DFF_ID;
    private int DVN_ID;
    private String D_MARK_CODE = null;
    private int UV_ID;
    private int U_ID;

    public int getDFF_ID()
    {
        return DFF_ID;
    }

    public void setDFF_ID(int DFF_ID)
    {
        this.DFF_ID = DFF_ID;
    }

    public int getDVN_ID()
    {
        return DVN_ID;
    }

    public void setDVN_ID(int DVN_ID)
    {
        this.DVN_ID = DVN_ID;
    }

    public String getD_MARK_CODE()
    {
        return D_MARK_CODE;
    }

    public void setD_MARK_CODE(String D_MARK_CODE)
    {
        this.D_MARK_CODE = D_MARK_CODE;
    }

    public int getUV_ID()
    {
        return UV_ID;
    }

    public void setUV_ID(int UV_ID)
    {
        this.UV_ID = UV_ID;
    }

    public int getU_ID()
    {
        return U_ID;
    }

    public void setU_ID(int U_ID)
    {
        this.U_ID = U_ID;
    }
}
