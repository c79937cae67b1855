/*
 * Maps one AMap reverse-geocode address object to plain fields and writes it back in the same
 * shape. Each read goes through value, which turns every placeholder that isEmpty accepts into
 * null, so the getters return either real text or null. fromJson fills in derived values: a
 * missing city falls back to the province, and poi is the first named aoi, else the first named
 * poi. toJson writes poi under "aois" only, so a later fromJson of that output reads the same poi
 * back.
 */
package com.prirevan.gooddriver.module.amap.model;

import com.prirevan.gooddriver.model.BaseJson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The address parts of an AMap reverse geocode (regeocode.addressComponent, with
 * formatted_address, aois and pois copied in). AMap sends an empty part as an empty array, which
 * reads as the text "[]"; isEmpty treats it, like null and "", as no value.
 */
public class AmapAddressComponent extends BaseJson
{
    private String province;
    private String city;
    private String district;
    private String township;
    private String street;
    private String number;
    private String formattedAddress;
    /**
     * 兴趣面（aois）或兴趣点（pois）的第一个名称
     */
    private String poi;

    public static boolean isEmpty(String value)
    {
        // The text "null" is treated as empty too, alongside the "[]" that an empty array reads
        // as.
        return value == null || value.length() == 0 || "[]".equals(value) || "null".equals(value);
    }

    /**
     * The value, or "" for what isEmpty rejects.
     */
    public static String filterAmapNull(String value)
    {
        return isEmpty(value) ? "" : value;
    }

    /**
     * Normalises every placeholder to null, so the fields never hold "", "[]" or "null".
     */
    private static String value(JSONObject json, String key)
    {
        String value = getString(json, key);
        return isEmpty(value) ? null : value;
    }

    /**
     * Array items that are not objects, or whose name is empty, are skipped, so the first usable
     * name wins.
     */
    private static String firstName(JSONObject json, String key)
    {
        JSONArray array = json.optJSONArray(key);
        if (array == null) return null;
        for (int i = 0; i < array.length(); i++)
        {
            JSONObject item = array.optJSONObject(i);
            String name = item == null ? null : value(item, "name");
            if (name != null) return name;
        }
        return null;
    }

    @Override
    protected void fromJson(JSONObject json)
    {
        province = value(json, "province");
        city = value(json, "city");
        // 直辖市的city为空，用省名
        if (city == null) city = province;
        district = value(json, "district");
        township = value(json, "township");
        // When streetNumber is absent, street and number are not touched.
        JSONObject streetNumber = json.optJSONObject("streetNumber");
        if (streetNumber != null)
        {
            street = value(streetNumber, "street");
            number = value(streetNumber, "number");
        }
        formattedAddress = value(json, "formatted_address");
        // aois are preferred; pois are read only when no aoi has a usable name.
        poi = firstName(json, "aois");
        if (poi == null) poi = firstName(json, "pois");
    }

    @Override
    protected void toJson(JSONObject json)
    {
        try
        {
            json.put("province", province);
            json.put("city", city);
            json.put("district", district);
            json.put("township", township);
            // The nested object is written only when at least one part exists, which matches how
            // fromJson reads it.
            if (street != null || number != null)
            {
                JSONObject streetNumber = new JSONObject();
                streetNumber.put("street", street);
                streetNumber.put("number", number);
                json.put("streetNumber", streetNumber);
            }
            json.put("formatted_address", formattedAddress);
            // Whether the name came from aois or pois, it is written back as a one-item "aois"
            // array.
            if (poi != null) json.put("aois", new JSONArray().put(new JSONObject().put("name", poi)));
        } catch (JSONException e)
        {
            // The error is only printed, and keys already put stay in json.
            e.printStackTrace();
        }
    }

    public String getProvince()
    {
        return province;
    }

    public String getCity()
    {
        return city;
    }

    public String getDistrict()
    {
        return district;
    }

    public String getTownship()
    {
        return township;
    }

    public String getStreet()
    {
        return street;
    }

    public String getNumber()
    {
        return number;
    }

    public String getFormattedAddress()
    {
        return formattedAddress;
    }

    public String getPoi()
    {
        return poi;
    }
}
