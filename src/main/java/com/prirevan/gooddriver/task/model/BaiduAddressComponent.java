/*
 * Holds address parts parsed from a reverse-geocoding JSON result and joins them into display
 * strings. Null or empty parts are dropped, with no separators between them.
 */
package com.prirevan.gooddriver.task.model;

import com.prirevan.gooddriver.model.BaseJson;

import org.json.JSONObject;

public class BaiduAddressComponent extends BaseJsonResult
{
	private String formatted_address = null;
	private String country = null;
	private String country_code = null;
	private String province = null;
	private String city = null;
	private String cityCode = null;
	private String district = null;
	private String adcode = null;
	private String street = null;
	private String street_number = null;

	@Override
	protected void fromJson(JSONObject jsonObject)
	{
		formatted_address = getString(jsonObject, "formatted_address");
		country = getString(jsonObject, "country");
		province = getString(jsonObject, "province");
		city = getString(jsonObject, "city");
		cityCode = getString(jsonObject, "cityCode");
		district = getString(jsonObject, "district");
		adcode = getString(jsonObject, "adcode");
		street = getString(jsonObject, "street");
		street_number = getString(jsonObject, "street_number");
	}

	public String getCity()
	{
		return city;
	}

	public void setCity(String city)
	{
		this.city = city;
	}

	public String getDistrict()
	{
		return district;
	}

	public String getProvince()
	{
		return province;
	}

	public void setProvince(String province)
	{
		this.province = province;
	}

	public String getStreet()
	{
		return street;
	}

	public static String format(String str)
	{
		// Null (by BaseJson.isNull) or empty becomes "", so concatenation never shows "null".
		return isEmpty(str) ? "" : str;
	}

	public String formatAddress()
	{
		// For example, province "A", city null, district "B" and street "" give "AB".
		return format(getProvince()) + format(getCity()) + format(getDistrict()) + format(getStreet());
	}

	public String formatName()
	{
	    // Same as formatAddress but only district and street.
	    return format(getDistrict()) + format(getStreet());
    }

	private static boolean isEmpty(String str)
	{
		return (BaseJson.isNull(str) || str.length() == 0);
	}
}
