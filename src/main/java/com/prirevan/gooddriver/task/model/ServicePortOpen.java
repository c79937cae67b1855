/*
 * Reads NUM and URL from JSON, reports the service as open when NUM is above 0, and exposes URL
 * through getImageUrl.
 */
package com.prirevan.gooddriver.task.model;

import com.prirevan.gooddriver.model.BaseJson;

import org.json.JSONException;
import org.json.JSONObject;

public class ServicePortOpen extends BaseJson
{
    private int NUM = 0;
    private String URL = null;

    @Override
    protected void toJson(JSONObject jsonObject)
    {
        try
        {
            // Each key is written only when set, so a default instance produces an empty object.
            if(NUM != 0)
                jsonObject.put("NUM", NUM);
            if(URL != null)
                jsonObject.put("URL", URL);
        }
        catch (JSONException e)
        {
        }
    }

    @Override
    protected void fromJson(JSONObject jsonObject)
    {
        try
        {
            // JSONObject.getInt throws when NUM is missing or not numeric; the catch then leaves
            // NUM at its previous value.
            NUM = jsonObject.getInt("NUM");
        }
        catch (JSONException e)
        {
        }

        URL = getString(jsonObject, "URL");
    }

    public boolean isOpen()
    {
        return NUM > 0;
    }

    public String getImageUrl()
    {
        return URL;
    }
}
