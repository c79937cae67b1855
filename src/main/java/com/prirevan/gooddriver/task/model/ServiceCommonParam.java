/*
 * Request parameter that writes U_ID, UV_ID, MB_ID and SP_ID into JSON. Its setters return this,
 * so calls chain, for example new ServiceCommonParam().setU_ID(u).setSP_ID(s).
 */
package com.prirevan.gooddriver.task.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceCommonParam extends BaseJsonParam
{
    private int U_ID = 0;
    private int UV_ID = 0;
    private long MB_ID = 0;
    private long SP_ID = 0;

    @Override
    protected void toJson(JSONObject jsonObject)
    {
        try
        {
            // All four keys are always written, so an id never set goes out as 0; a JSON error is
            // swallowed without any trace.
            jsonObject.put("U_ID", U_ID);
            jsonObject.put("UV_ID", UV_ID);
            jsonObject.put("MB_ID", MB_ID);
            jsonObject.put("SP_ID", SP_ID);
        }
        catch (JSONException e)
        {
        }
    }

    public ServiceCommonParam setU_ID(int u_ID)
    {
        U_ID = u_ID;
        return this;
    }

    public ServiceCommonParam setUV_ID(int UV_ID)
    {
        this.UV_ID = UV_ID;
        return this;
    }

    public ServiceCommonParam setMB_ID(long mb_id)
    {
        this.MB_ID = mb_id;
        return this;
    }

    public ServiceCommonParam setSP_ID(long SP_ID)
    {
        this.SP_ID = SP_ID;
        return this;
    }

    public int getUV_ID()
    {
        return UV_ID;
    }

    public long getMB_ID()
    {
        return MB_ID;
    }
}
