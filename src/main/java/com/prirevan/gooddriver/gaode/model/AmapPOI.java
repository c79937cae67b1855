/*
 * Base for map search POI records read from and written to JSON, keeping the name, address and raw
 * location string. fromJson also turns the location string into an AmapLatLng through fromLngLat.
 * Subclasses call super.fromJson and super.toJson before handling their own keys, and may override
 * getFormatAddress and getDistance.
 */
package com.prirevan.gooddriver.gaode.model;

import com.prirevan.gooddriver.model.BaseJson;
import com.prirevan.gooddriver.model.location.AmapLatLng;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AmapPOI extends BaseJson
{

    private String name;
    private String address;
    private String location;
    private AmapLatLng latLng;

    @Override
    protected void fromJson(JSONObject obj)
    {
        this.name = getString(obj, "name");
        this.address = getString(obj, "address");
        this.location = getString(obj, "location");

        // latLng is rebuilt from the location string on every parse, and toJson writes only that
        // string, so a JSON round trip restores latLng through this line.
        this.latLng = AmapLatLng.fromLngLat(this.location);
    }

    @Override
    protected void toJson(JSONObject obj)
    {
        try
        {
            obj.put("name", this.name);
            obj.put("address", this.address);
            obj.put("location", this.location);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public final String getName()
    {
        return this.name;
    }

    public final AmapLatLng getLatLng()
    {
        return this.latLng;
    }

    public final String getAddress()
    {
        return this.address;
    }

    public String getFormatAddress()
    {
        return this.address;
    }

    public int getDistance()
    {
        // -1 is the default for POI kinds that carry no distance key; subclasses with a distance
        // field override this.
        return -1;
    }
}
