/*
 * Administrative-area POI that adds the pname, cityname and adname fields. getFormatAddress joins
 * them with the base address into one display string.
 */
package com.prirevan.gooddriver.gaode.model;

import org.json.JSONException;
import org.json.JSONObject;

public class AmapPOILocation extends AmapPOI
{

    private String pname;
    private String cityname;
    private String adname;

    @Override
    protected void fromJson(JSONObject obj)
    {
        super.fromJson(obj);

        this.pname = getString(obj, "pname");
        this.cityname = getString(obj, "cityname");
        this.adname = getString(obj, "adname");
    }

    @Override
    protected void toJson(JSONObject obj)
    {
        super.toJson(obj);

        try
        {
            obj.put("pname", this.pname);
            obj.put("cityname", this.cityname);
            obj.put("adname", this.adname);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public String getFormatAddress()
    {
        // Parts are joined in a fixed order with no separators, and null parts are skipped; for
        // example pname "A", cityname null, adname "C" and address "D" give "ACD", and all four
        // null give an empty string.
        StringBuilder sb = new StringBuilder();
        sb.append(this.pname == null ? "" : this.pname);
        sb.append(this.cityname == null ? "" : this.cityname);
        sb.append(this.adname == null ? "" : this.adname);
        sb.append(this.getAddress() != null ? this.getAddress() : "");
        return sb.toString();
    }

}
