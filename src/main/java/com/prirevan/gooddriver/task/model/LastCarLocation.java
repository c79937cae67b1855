/*
 * Stores a user's vehicle last map position and stay time, and round-trips them through JSON. The
 * position is kept as one string: the point's toLngLat() text, a comma, then the zoom level.
 */
package com.prirevan.gooddriver.task.model;

import com.prirevan.gooddriver.model.BaseJson;
import com.prirevan.gooddriver.model.location.BaiduLatLng;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class LastCarLocation extends BaseJson
{
    private int U_ID = 0;
    private int UV_ID = 0;

    private String UV_LAST_STATION = null;
    private Date UV_LAST_STAYTIME = null;

    @Override
    protected void toJson(JSONObject jsonObject)
    {
        try
        {
            jsonObject.put("U_ID", U_ID);
            jsonObject.put("UV_ID", UV_ID);
            // The key is left out when null rather than written as null.
            if (UV_LAST_STATION != null)
            {
                jsonObject.put("UV_LAST_STATION", UV_LAST_STATION);
            }
            putTime(jsonObject, "UV_LAST_STAYTIME", UV_LAST_STAYTIME);
        } catch (JSONException e)
        {
        }
    }

    @Override
    protected void fromJson(JSONObject jsonObject)
    {
        // Explicit 0 fallbacks mean missing ids reset to 0 instead of keeping earlier values.
        U_ID = getInt(jsonObject, "U_ID", 0);
        UV_ID = getInt(jsonObject, "UV_ID", 0);
        UV_LAST_STATION = getString(jsonObject, "UV_LAST_STATION");
        UV_LAST_STAYTIME = getTime(jsonObject, "UV_LAST_STAYTIME");
    }

    public int getU_ID()
    {
        return U_ID;
    }

    public void setU_ID(int u_ID)
    {
        U_ID = u_ID;
    }

    public int getUV_ID()
    {
        return UV_ID;
    }

    public void setUV_ID(int UV_ID)
    {
        this.UV_ID = UV_ID;
    }

    public String getUV_LAST_STATION()
    {
        return UV_LAST_STATION;
    }

    public void setUV_LAST_STATION(BaiduLatLng latLng, int zoom)
    {
        // For example, zoom 15 gives the toLngLat() text followed by ",15". A null latLng throws
        // NullPointerException.
        UV_LAST_STATION = latLng.toLngLat() + "," + zoom;
    }

    public Date getUV_LAST_STAYTIME()
    {
        return UV_LAST_STAYTIME;
    }

    public void setUV_LAST_STAYTIME(Date UV_LAST_STAYTIME)
    {
        this.UV_LAST_STAYTIME = UV_LAST_STAYTIME;
    }

}
