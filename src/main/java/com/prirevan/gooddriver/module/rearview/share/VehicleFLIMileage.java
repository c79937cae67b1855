/*
 * Holds one vehicle's remaining mileage, fuel percentage and fuel readings, along with user and
 * vehicle ids, and sends them as the string extra "FLI" in a broadcast with a fixed action. toJson
 * always writes the two ids and writes each reading only when it is positive.
 */
package com.prirevan.gooddriver.module.rearview.share;

import android.content.Context;
import android.content.Intent;

import com.prirevan.gooddriver.task.model.BaseJsonParam;

import org.json.JSONException;
import org.json.JSONObject;

class VehicleFLIMileage extends BaseJsonParam
{
	private static final String ACTION_REARVIEW_VEHICLE_FLI = "com.prirevan.gooddriver.ACTION_REARVIEW_VEHICLE_FLI";

	private int U_ID;// 用户编号
	private int UV_ID;// 车辆编号

	private float mileage = 0;// 剩余里程
	private float percent = 0;// 剩余油量百分比
	private float fuel = 0;// 剩余油量

	void notifyDataSetChanged(Context _Context)
	{
		Intent mIntent = new Intent(ACTION_REARVIEW_VEHICLE_FLI);
		// The payload is the object's toString result rather than a JSONObject, so receivers get
		// text to parse.
		mIntent.putExtra("FLI", toString());
		_Context.sendBroadcast(mIntent);
	}

	@Override
	protected void toJson(JSONObject mJSONObject)
	{
		try
		{
			mJSONObject.put("U_ID", U_ID);
			mJSONObject.put("UV_ID", UV_ID);
			// Zero or negative readings are omitted: mileage 0, percent 35.5 and fuel 0 give only
			// U_ID, UV_ID and "P".
			if (mileage > 0)
				mJSONObject.put("M", mileage);
			if (percent > 0)
				mJSONObject.put("P", percent);
			if (fuel > 0)
				mJSONObject.put("L", fuel);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	VehicleFLIMileage setU_ID(int _U_ID)
	{
		U_ID = _U_ID;
		return this;
	}

	VehicleFLIMileage setUV_ID(int _UV_ID)
	{
		UV_ID = _UV_ID;
		return this;
	}

	VehicleFLIMileage setMileage(float _Mileage)
	{
		mileage = _Mileage;
		return this;
	}

	VehicleFLIMileage setPercent(float _Percent)
	{
		percent = _Percent;
		return this;
	}

	VehicleFLIMileage setFuel(float _Fuel)
	{
		fuel = _Fuel;
		return this;
	}

	/**
	 * True when at least one reading is positive, the same test toJson applies to each field.
	 */
	public boolean isSupport()
	{
		return mileage > 0 || percent > 0 || fuel > 0;
	}
}
