/*
 * Holds one live tire reading (type, battery, update value, pressure, temperature, time) plus
 * three status flags for power-off, data timeout and pressure leak, each with a getter and setter,
 * all copied to and from JSON. The flags are booleans here but travel in JSON as 1 or 0 under keys
 * that differ from the field names. UV_LAST_TIRE keeps a list of these and finds them by RT_TYPE
 * and RT_TIME.
 */
package com.prirevan.gooddriver.model.json.route;

import com.prirevan.gooddriver.model.BaseJson;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ROUTE_TIRE extends BaseJson
{
	/** 轮胎类型 */
	private int RT_TYPE = -1;

	/** 电池电量 */
	private int RT_BATTERY = 1;

	/** 上传时间 */
	private int RT_UPDATED = 0;

	/** 胎压 */
	private float RT_PRESSURE = 0;

	/** 温度 */
	private int RT_TEMP = 0;

	/**
	 * Stays null unless set or parsed. UV_LAST_TIRE.getTireTime skips readings with a null time
	 * when picking the newest.
	 */
	private Date RT_TIME = null;
	/** 额外参数，是否断电 */
	private boolean isPowerOff = false;
	/** 额外参数，数据是否超时 */
	private boolean isDataTimeOut = false;

	// 额外参数，是否产生漏气情况
	private boolean isPressureLeak = false;

	@Override
	protected void fromJson(JSONObject jsonObject)
	{
		RT_TYPE = getInt(jsonObject, "RT_TYPE", RT_TYPE);
		RT_BATTERY = getInt(jsonObject, "RT_BATTERY", RT_BATTERY);
		RT_UPDATED = getInt(jsonObject, "RT_UPDATED", RT_UPDATED);
		RT_PRESSURE = getFloat(jsonObject, "RT_PRESSURE", RT_PRESSURE);
		RT_TEMP = getInt(jsonObject, "RT_TEMP", RT_TEMP);
		RT_TIME = getTime(jsonObject, "RT_TIME");

		// Only a value equal to 1 counts as true, so 2 reads as false; 0 is passed as the
		// fallback.
		isPowerOff = getInt(jsonObject, "powerOff", 0) == 1;
		isDataTimeOut = getInt(jsonObject, "dataTimeOut", 0) == 1;
		// The inner getInt reads the key isPressureLeak, and its result is passed as the fallback
		// for the key pressureLeak, so input may carry either name. toJson writes only
		// pressureLeak.
		isPressureLeak = getInt(jsonObject, "pressureLeak", getInt(jsonObject, "isPressureLeak", 0)) == 1;
	}

	@Override
	protected void toJson(JSONObject jsonObject)
	{
		try
		{
			jsonObject.put("RT_TYPE", RT_TYPE);
			jsonObject.put("RT_BATTERY", RT_BATTERY);
			jsonObject.put("RT_UPDATED", RT_UPDATED);
			jsonObject.put("RT_PRESSURE", RT_PRESSURE);
			jsonObject.put("RT_TEMP", RT_TEMP);
			putTime(jsonObject, "RT_TIME", RT_TIME);

			// The flags are written under the keys fromJson reads first, so a round trip keeps
			// each flag.
			jsonObject.put("powerOff", isPowerOff ? 1 : 0);
			jsonObject.put("dataTimeOut", isDataTimeOut ? 1 : 0);
			jsonObject.put("pressureLeak", isPressureLeak ? 1 : 0);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	public int getRT_TYPE()
	{
		return RT_TYPE;
	}

	public void setRT_TYPE(int rT_TYPE)
	{
		RT_TYPE = rT_TYPE;
	}

	public int getRT_BATTERY()
	{
		return RT_BATTERY;
	}

	public void setRT_BATTERY(int rT_BATTERY)
	{
		RT_BATTERY = rT_BATTERY;
	}

	public int getRT_UPDATED()
	{
		return RT_UPDATED;
	}

	public void setRT_UPDATED(int rT_UPDATED)
	{
		RT_UPDATED = rT_UPDATED;
	}

	public float getRT_PRESSURE()
	{
		return RT_PRESSURE;
	}

	public void setRT_PRESSURE(float rT_PRESSURE)
	{
		RT_PRESSURE = rT_PRESSURE;
	}

	public int getRT_TEMP()
	{
		return RT_TEMP;
	}

	public void setRT_TEMP(int rT_TEMP)
	{
		RT_TEMP = rT_TEMP;
	}

	public Date getRT_TIME()
	{
		return RT_TIME;
	}

	public void setRT_TIME(Date rT_TIME)
	{
		RT_TIME = rT_TIME;
	}

	public boolean isPowerOff()
	{
		return isPowerOff;
	}

	public void setPowerOff(boolean isPowerOff)
	{
		this.isPowerOff = isPowerOff;
	}

	public boolean isDataTimeOut()
	{
		return isDataTimeOut;
	}

	public void setDataTimeOut(boolean isDataTimeOut)
	{
		this.isDataTimeOut = isDataTimeOut;
	}

	public boolean isPressureLeak()
	{
		return isPressureLeak;
	}

	public void setPressureLeak(boolean pressureLeak)
	{
		isPressureLeak = pressureLeak;
	}
}
