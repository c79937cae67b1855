/*
 * Parking POI that adds type, distance and parking_type to the base fields. getDistance reports
 * the parsed distance, and getFormatAddress adds the parking type to the base address.
 */
package com.prirevan.gooddriver.gaode.model;

import org.json.JSONException;
import org.json.JSONObject;

public class AmapPOIPark extends AmapPOI
{

    private String type;
    private int distance;
    private String parking_type;

    @Override
    protected void fromJson(JSONObject obj)
    {
        super.fromJson(obj);

        this.type = getString(obj, "type");
        // A missing distance key gives 0, not the base class's -1.
        this.distance = getInt(obj, "distance", 0);
        this.parking_type = getString(obj, "parking_type");
    }

    @Override
    protected void toJson(JSONObject obj)
    {
        super.toJson(obj);

        try
        {
            obj.put("type", this.type);
            obj.put("distance", this.distance);
            obj.put("parking_type", this.parking_type);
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

    public static final String PARKING_TYPE_GROUND = "地面";
    public static final String PARKING_TYPE_UNDERGROUND = "地下";

    @Override
    public String getFormatAddress()
    {
        // With address "X" and parking_type "P" this returns "X(P)"; with a null parking_type it
        // returns the base address unchanged.
        return this.parking_type == null ? super.getFormatAddress() : super.getFormatAddress() + "(" + this.parking_type + ")";
    }
}
