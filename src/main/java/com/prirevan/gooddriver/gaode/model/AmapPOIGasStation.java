/*
 * Gas-station POI that adds a type and a distance to the base fields, and overrides getDistance to
 * report the parsed distance.
 */
package com.prirevan.gooddriver.gaode.model;

import org.json.JSONException;
import org.json.JSONObject;

public class AmapPOIGasStation extends AmapPOI
{

    private String type;
    private int distance;

    @Override
    protected void fromJson(JSONObject obj)
    {
        super.fromJson(obj);

        this.type = getString(obj, "type");
        // A missing distance key gives 0, so getDistance returns 0 here rather than the base
        // class's -1.
        this.distance = getInt(obj, "distance", 0);
    }

    @Override
    protected void toJson(JSONObject obj)
    {
        super.toJson(obj);

        try
        {
            obj.put("type", this.type);
            obj.put("distance", this.distance);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public int getDistance()
    {
        return this.distance;
    }

}
