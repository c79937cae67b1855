/*
 * Holds six float tuning values for fuel-consumption and mileage calculation and copies them to
 * and from a JSON object under keys spelled like the fields. fromJson hands each field's current
 * value to getFloat as the fallback, so the initializers serve as defaults: 50 for the load
 * threshold, 0.75 for volumetric efficiency, and 0 or 1 for the rest. newInstance never returns
 * null, because a null string, or parsing that yields null, gives an object holding those
 * defaults.
 */
package com.prirevan.gooddriver.model.json.params;

import com.prirevan.gooddriver.model.BaseJson;

import org.json.JSONException;
import org.json.JSONObject;

public class UV_FUEL_PARAMS extends BaseJson
{
	/**
	 * 进气量阀值
	 * 相对进气量大于该阈值则不判断燃油消耗
	 */
	private float UV_FUEL_CAL_LOAD = 50;
	
	/**
	 * 体积效率修正劲量
	 */
	private float UV_FUEL_VE_REVISER = 0;
	
	/**
	 * 体积效率
	 */
	private float UV_FUEL_VE = 0.75f;
	
	/**
	 * 燃油消耗计算校正劲量
	 * 通过调节该值，对计算后的油耗值作倍数调整
	 */
	private float UV_FUEL_CAL_CORRECTION = 1;
	
	/**
	 * 车辆里程计算校正劲量
	 */
	private float UV_MILEAGE_COEFFICIENT = 1;
	
	//燃料消耗修正系数
	private float UV_CONSUMPTION_COEFFICIENT = 1;
	
	@Override
	protected void fromJson(JSONObject jsonObject)
	{
		UV_FUEL_CAL_LOAD = getFloat(jsonObject, "UV_FUEL_CAL_LOAD", UV_FUEL_CAL_LOAD);
		UV_FUEL_VE_REVISER = getFloat(jsonObject, "UV_FUEL_VE_REVISER", UV_FUEL_VE_REVISER);
		UV_FUEL_VE = getFloat(jsonObject, "UV_FUEL_VE", UV_FUEL_VE);
		UV_FUEL_CAL_CORRECTION = getFloat(jsonObject, "UV_FUEL_CAL_CORRECTION", UV_FUEL_CAL_CORRECTION);
		UV_MILEAGE_COEFFICIENT = getFloat(jsonObject, "UV_MILEAGE_COEFFICIENT", UV_MILEAGE_COEFFICIENT);
		UV_CONSUMPTION_COEFFICIENT = getFloat(jsonObject, "UV_CONSUMPTION_COEFFICIENT", UV_CONSUMPTION_COEFFICIENT);
	}

	@Override
	protected void toJson(JSONObject jsonObject)
	{
		try
		{
			jsonObject.put("UV_FUEL_CAL_LOAD", UV_FUEL_CAL_LOAD);
			jsonObject.put("UV_FUEL_VE_REVISER", UV_FUEL_VE_REVISER);
			jsonObject.put("UV_FUEL_VE", UV_FUEL_VE);
			jsonObject.put("UV_FUEL_CAL_CORRECTION", UV_FUEL_CAL_CORRECTION);
			jsonObject.put("UV_MILEAGE_COEFFICIENT", UV_MILEAGE_COEFFICIENT);
			jsonObject.put("UV_CONSUMPTION_COEFFICIENT", UV_CONSUMPTION_COEFFICIENT);
		}
		catch (JSONException e)
		{
			// A failed put is only printed. Keys put before it stay in jsonObject, later ones are
			// skipped, and the caller gets no error.
			e.printStackTrace();
		}
	}

	public float getUV_FUEL_CAL_LOAD()
	{
		return UV_FUEL_CAL_LOAD;
	}

	public float getUV_FUEL_VE_REVISER()
	{
		return UV_FUEL_VE_REVISER;
	}

	public float getUV_FUEL_VE()
	{
		return UV_FUEL_VE;
	}

	public float getUV_FUEL_CAL_CORRECTION()
	{
		return UV_FUEL_CAL_CORRECTION;
	}

	public float getUV_MILEAGE_COEFFICIENT()
	{
		return UV_MILEAGE_COEFFICIENT;
	}
	
	public float getUV_CONSUMPTION_COEFFICIENT()
	{
		return UV_CONSUMPTION_COEFFICIENT;
	}

	public static UV_FUEL_PARAMS newInstance(String json)
	{
		UV_FUEL_PARAMS fuelParams = null;
		// The parse result is cast, so parseJson must hand back a UV_FUEL_PARAMS or null for this
		// line to succeed.
		if (json != null) fuelParams = (UV_FUEL_PARAMS) new UV_FUEL_PARAMS().parseJson(json);
		return fuelParams == null ? new UV_FUEL_PARAMS() : fuelParams;
	}
	
}
