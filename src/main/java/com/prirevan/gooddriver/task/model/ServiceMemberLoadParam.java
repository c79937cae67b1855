/*
 * Request parameter carrying U_ID, UV_ID, SP_ID, MB_ID and SS_ID; chained setters fill it and
 * toJson writes all five keys.
 */
package com.prirevan.gooddriver.task.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceMemberLoadParam extends BaseJsonParam
{
    private int U_ID = 0;            //用户ID
    private int UV_ID = 0;        //车型ID
    private long MB_ID = 0;
    private long SP_ID = 0;            //服务ID
    private long SS_ID = 0;

    @Override
    protected void toJson(JSONObject jsonObject)
    {
        try
        {
            // Every key is written even while its id is still 0. Any JSONException is ignored, so
            // the caller gets no signal if the object ends up incomplete.
            jsonObject.put("U_ID", U_ID);
            jsonObject.put("UV_ID", UV_ID);
            jsonObject.put("SP_ID", SP_ID);
            jsonObject.put("MB_ID", MB_ID);
            jsonObject.put("SS_ID", SS_ID);
        }
        catch (JSONException e)
        {
        }
    }

    public ServiceMemberLoadParam setU_ID(int u_ID)
    {
        U_ID = u_ID;
        return this;
    }

    public ServiceMemberLoadParam setUV_ID(int UV_ID)
    {
        this.UV_ID = UV_ID;
        return this;
    }

    public ServiceMemberLoadParam setMB_ID(long mb_id)
    {
        this.MB_ID = mb_id;
        return this;
    }

    public ServiceMemberLoadParam setSP_ID(long SP_ID)
    {
        this.SP_ID = SP_ID;
        return this;
    }

    public ServiceMemberLoadParam setSS_ID(long SS_ID)
    {
        this.SS_ID = SS_ID;
        return this;
    }

    /**
     * Getters exist only for MB_ID, UV_ID and U_ID; SP_ID and SS_ID can be set but not read back.
     */
    public long getMB_ID()
    {
        return MB_ID;
    }

    public int getUV_ID()
    {
        return UV_ID;
    }

    public int getU_ID()
    {
        return U_ID;
    }
}
