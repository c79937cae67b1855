/*
 * Result holding the SUM and NUM counts read from JSON.
 */
package com.prirevan.gooddriver.task.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ServicePortUnsignCountResult extends BaseJsonResult
{
    private int SUM;
    private int NUM;

    @Override
    protected void fromJson(JSONObject jsonObject)
    {
        try
        {
            // The two keys sit in separate try blocks so that a missing SUM does not stop NUM from
            // being read. A missing key leaves its field unchanged.
            SUM = jsonObject.getInt("SUM");
        }
        catch (JSONException e)
        {
        }

        try
        {
            NUM = jsonObject.getInt("NUM");
        }
        catch (JSONException e)
        {
        }
    }

    public int getSUM()
    {
        return SUM;
    }

    public int getNUM()
    {
        return NUM;
    }
}
