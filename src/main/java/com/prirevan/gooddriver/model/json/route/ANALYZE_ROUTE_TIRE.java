/*
 * Models one stored tire reading of a trip (ids, tire index, pressure, temperature, read time)
 * exchanged with JSON, plus two static helpers. getLastWeekMaxPressures reduces a list of readings
 * to the highest pressure per tire index 0 to 3 over the past seven days. It then flags the tires
 * that VehicleTireOperation reports as ignored for the first item's vehicle.
 * getPressureAfterAdjustByUnit adds an offset to a pressure and converts the sum to the requested
 * unit.
 */
package com.prirevan.gooddriver.model.json.route;

import com.prirevan.gooddriver.model.BaseJson;
import com.prirevan.gooddriver.model.json.local.VehicleTireIgnore;
import com.prirevan.gooddriver.sqlite.common.VehicleTireOperation;
import com.prirevan.gooddriver.util.FormatUtils;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行程轮胎分析数据
 */
public class ANALYZE_ROUTE_TIRE extends BaseJson
{
	/** ID */
	private int ART_ID = 0;

	/** 用户ID */
	private int U_ID = 0;

	/** 车辆ID */
	private int UV_ID = 0;

	/** 行程ID */
	private long R_ID = 0;

	/** 轮胎类型 */
	private int ART_TIRE_TYPE = 0;

	/** 压力 */
	private float ART_PRESSURE = 0;

	/** 温度 */
	private int ART_TEMP = 0;

	/** 读取时间 */
	private Date ART_TIME = null;

	/**
	 * Seven days in milliseconds is 604,800,000. The product is computed in int arithmetic and
	 * still fits below Integer.MAX_VALUE.
	 */
	private static final long ONE_WEEK = 1000 * 60 * 60 * 24 * 7;

	/**
	 * 获取最近一周内每个轮胎的最大气压
	 *
	 * @param analyzeRouteTires
	 * @return 2维数组，每一行是一个轮胎，第一个数为气压，第二个数为温度，第三个数代表是否被忽略
	 */
	public static float[][] getLastWeekMaxPressures(List<ANALYZE_ROUTE_TIRE> analyzeRouteTires)
	{
		// Past this check the result always has four rows, and a row stays null when no recent
		// reading exists for that index.
		if (analyzeRouteTires == null || analyzeRouteTires.isEmpty()) return null;
		float[][] maxPressures = new float[4][];
		long currTimeMillis = System.currentTimeMillis();

		for (ANALYZE_ROUTE_TIRE item : analyzeRouteTires)
		{
			// Each item must have ART_TIME set, since getTime() is called on it directly. Readings
			// more than ONE_WEEK before now are skipped.
			if ((currTimeMillis - item.getART_TIME().getTime()) > ONE_WEEK) continue;
			int rtType = item.getART_TIRE_TYPE();
			if (rtType < 0 || rtType >= maxPressures.length) continue;
			if (maxPressures[rtType] == null)
			{
				maxPressures[rtType] = new float[3];
				maxPressures[rtType][0] = item.getART_PRESSURE();
				maxPressures[rtType][1] = item.getART_TEMP();
				maxPressures[rtType][2] = 0;
			}
			else
			{
				// Only a strictly higher pressure replaces a row, so on ties the earlier item
				// keeps its temperature; for example, readings 32.0/25 then 32.0/30 leave [32.0,
				// 25, 0].
				if(item.getART_PRESSURE() <= maxPressures[rtType][0]) continue;
				maxPressures[rtType][0] = item.getART_PRESSURE();
				maxPressures[rtType][1] = item.getART_TEMP();
			}
		}
		//规定轮胎忽略情况并更新到2维数组内
		VehicleTireIgnore vehicleTireIgnore = VehicleTireOperation.getVehicleTireIgnored(analyzeRouteTires.get(0).getUV_ID());
		// The lookup uses the first item's UV_ID even when that item was skipped as old, so every
		// item is treated as belonging to one vehicle.
		if(vehicleTireIgnore!=null)
		{
			for (int i = 0; i < maxPressures.length; i++)
			{
				if (maxPressures[i] != null && vehicleTireIgnore.isIgnored(i)) maxPressures[i][2] = 1;
			}
		}
		return maxPressures;
	}

	public static float getPressureAfterAdjustByUnit(int pressureUnit, float pressure, float adjustPressure)
	{
		// The offset is added before conversion and the sum is clamped at 0. For example, 30 + 2
		// with unit 2 gives formatN1 of 32 × 6.895 = 220.64, and any unit other than 1 or 2
		// divides by 14.5 and uses two decimals.
		pressure += adjustPressure;
		if (pressure < 0) pressure = 0;
		switch (pressureUnit)
		{
			case 1:
				return FormatUtils.formatN1(pressure);
			case 2:
				return FormatUtils.formatN1(pressure * 6.895f); // PSI转换为KPA的公式
		}
		return FormatUtils.formatN2(pressure / 14.5f); // PSI转换为BAR的公式
	}

	@Override
	protected void fromJson(JSONObject jsonObject)
	{
		ART_ID = getInt(jsonObject, "ART_ID", ART_ID);
		U_ID = getInt(jsonObject, "U_ID", U_ID);
		UV_ID = getInt(jsonObject, "UV_ID", UV_ID);
		R_ID = getLong(jsonObject, "R_ID", R_ID);
		ART_TIRE_TYPE = getInt(jsonObject, "ART_TIRE_TYPE", ART_TIRE_TYPE);
		ART_PRESSURE = getFloat(jsonObject, "ART_PRESSURE", ART_PRESSURE);
		ART_TEMP = getInt(jsonObject, "ART_TEMP", ART_TEMP);
		ART_TIME = getTime(jsonObject, "ART_TIME");
	}

	@Override
	protected void toJson(JSONObject jsonObject)
	{
		try
		{
			jsonObject.put("ART_ID", ART_ID);
			jsonObject.put("U_ID", U_ID);
			jsonObject.put("UV_ID", UV_ID);
			jsonObject.put("R_ID", R_ID);
			jsonObject.put("ART_TIRE_TYPE", ART_TIRE_TYPE);
			jsonObject.put("ART_PRESSURE", ART_PRESSURE);
			jsonObject.put("ART_TEMP", ART_TEMP);
			putTime(jsonObject, "ART_TIME", ART_TIME);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	public int getART_ID()
	{
		return ART_ID;
	}

	public int getUV_ID()
	{
		return UV_ID;
	}

	public long getR_ID()
	{
		return R_ID;
	}

	public int getART_TIRE_TYPE()
	{
		return ART_TIRE_TYPE;
	}

	public float getART_PRESSURE()
	{
		return ART_PRESSURE;
	}

	public int getART_TEMP()
	{
		return ART_TEMP;
	}

	public Date getART_TIME()
	{
		return ART_TIME;
	}

}
