/*
 * Holds R_ID and the latest list of ROUTE_TIRE readings, copied to and from JSON. getTireTime
 * finds the newest non-null RT_TIME in the list. compare orders two objects by that time, treating
 * a null object or a null time as older, and getTire looks a reading up by type.
 */
package com.prirevan.gooddriver.model.json.route;

import com.prirevan.gooddriver.model.BaseJson;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存最近一次胎压
 *
 */
public class UV_LAST_TIRE extends BaseJson
{
	private long R_ID = 0;

	private List<ROUTE_TIRE> TireList = null;

	/**
	 * 比较时间，判定该对象时间比指定对象是新还是旧
	 *
	 * @param obj 待比较的对象
	 * @return 1:当前时间比指定时间新，0:时间相同，-1:时间比指定时间旧
	 */
	public int compare(UV_LAST_TIRE obj)
	{
		if (obj == null) return 1;
		Date time = getTireTime();
		Date time2 = obj.getTireTime();
		if (time == null)
		{
			if (time2 == null) return 0;
			return -1;
		}
		if (time2 == null) return 1;
		return time.compareTo(time2);
	}

	@Override
	protected void fromJson(JSONObject jsonObject)
	{
		R_ID = getLong(jsonObject, "R_ID", R_ID);
		try
		{
			// A missing or non-array TireList makes getJSONArray throw. The error is only printed,
			// and TireList keeps its old value, which is null on a new object.
			TireList = BaseJson.parseList(jsonObject.getJSONArray("TireList"), ROUTE_TIRE.class);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void toJson(JSONObject jsonObject)
	{
		try
		{
			jsonObject.put("R_ID", R_ID);
			jsonObject.put("TireList", BaseJson.toJsonArray(TireList));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	public ROUTE_TIRE getTire(int rt_type)
	{
		if (TireList == null || TireList.isEmpty()) return null;
		for (ROUTE_TIRE item : TireList)
		{
			// Returns the first match in list order, so a later entry with the same RT_TYPE is
			// never reached.
			if (item.getRT_TYPE() == rt_type) return item;
		}
		return null;
	}

	public List<ROUTE_TIRE> getTireList()
	{
		return TireList;
	}

	public void setTireList(List<ROUTE_TIRE> tireList)
	{
		TireList = tireList;
	}

	public Date getTireTime()
	{
		if (TireList == null || TireList.isEmpty()) return null;
		Date newTime = null;
		for (ROUTE_TIRE item : TireList)
		{
			Date time = item.getRT_TIME();
			if (time == null) continue;
			if (newTime == null)
			{
				newTime = time;
				continue;
			}
			// Strict less-than keeps the earlier item when times are equal; for example,
			// millisecond values 1000, null, 2000 give 2000.
			if (newTime.getTime() < time.getTime()) newTime = time;
		}
		return newTime;
	}

}
