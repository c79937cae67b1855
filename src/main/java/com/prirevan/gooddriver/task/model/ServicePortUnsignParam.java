/*
 * Request parameter that writes U_ID, UV_ID and D_ID, filled through setters that return this for
 * chaining.
 */
package com.prirevan.gooddriver.task.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ServicePortUnsignParam extends BaseJsonParam
{
    private int U_ID = 0;
    private int UV_ID = 0;
    private int D_ID = 0;

    @Override
    protected void toJson(JSONObject jsonObject)
    {
        try
        {
            // All three keys are always sent, with 0 for any id not set, and a JSON error is
            // dropped silently.
            jsonObject.put("U_ID", U_ID);
            jsonObject.put("UV_ID", UV_ID);
            jsonObject.put("D_ID", D_ID);
        }
        catch (JSONException e)
        {
        }
    }

    public ServicePortUnsignParam setU_ID(int u_ID)
    {
        U_ID = u_ID;
        return this;
    }

    public ServicePortUnsignParam setUV_ID(int UV_ID)
    {
        this.UV_ID = UV_ID;
        return this;
    }

    public ServicePortUnsignParam setD_ID(int D_ID)
    {
        this.D_ID = D_ID;
        return this;
    }
}
