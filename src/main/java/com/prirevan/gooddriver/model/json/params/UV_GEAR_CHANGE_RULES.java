/*
 * Holds gear-shift thresholds and copies them to and from a JSON object under keys spelled like
 * the fields, seventeen values in all. They are a speed and an rpm for each upshift into gears 2
 * through 6, five downshift speeds, a downshift hold time and a restart interval. fromJson hands
 * each field's current value to getFloat or getInt as the fallback, so the initializers act as
 * defaults. Only the upshift pairs and LastTime have setters, so the downshift values change only
 * through fromJson. newInstanceOrNull exposes the raw parse result, while newInstance swaps a null
 * result for a default object.
 */
package com.prirevan.gooddriver.model.json.params;

import com.prirevan.gooddriver.model.BaseJson;

import org.json.JSONException;
import org.json.JSONObject;

public class UV_GEAR_CHANGE_RULES extends BaseJson
{
	/*
	 * (起步)由1档切到2档的时刻车速
	 * 默认15
	 */
	private float ChangeVss2 = 15f;
	/*
	 * (起步)由1档切到2档2档升降临界rpm；
	 * 默认2200
	 */
	private int ChangeRpm2 = 2200;

	/*
	 * (起步)由2档切到3档时刻车速；
	 * 默认25
	 */
	private float ChangeVss3 = 25f;
	/*
	 * (起步)由2档切到3档2档升降临界rpm；
	 * 默认2200
	 */
	private int ChangeRpm3 = 2200;

	/*
	 * (起步)由3档切到4档时刻的车速值；
	 * 默认40
	 */
	private float ChangeVss4 = 40f;
	/*
	 * (起步)由3档切到4档3档升降临界rpm；
	 * 默认2200
	 */
	private int ChangeRpm4 = 2200;

	/*
	 * (起步)由4档切到5档时刻车速
	 * 默认50
	 */
	private float ChangeVss5 = 50f;
	/*
	 * (起步)由4档切到5档4档升降临界rpm；
	 * 默认2200
	 */
	private int ChangeRpm5 = 2200;

	/*
	 * (起步)由5档切到6档时刻车速；
	 * 默认60
	 */
	private float ChangeVss6 = 60f;
	/*
	 * (起步)由5档切到6档5档升降临界rpm；
	 * 默认2200
	 */
	private int ChangeRpm6 = 2200;

	/*
	 * 上一加速段从结束至当前的时长，如果大于该时长，为长怠速重启；单位s
	 * 默认2
	 */
	private float LastTime = 2;

	// 由2档降至1档/（1档到N空挡）：请求保持2档、降至N挡；默认10
	private float DownVss1 = 10;
	// 由3档降至2档/（2档到1档）：请求保持3档、降至2档、降至1档；默认20
	private float DownVss2 = 20;
	// 由4档降至3档/（3档到2档）：请求保持4档、降至3档、降至2档；默认30
	private float DownVss3 = 30;
	// 由5档降至4档/（4档到3档）：请求保持5档、降至4档、降至3档；默认40
	private float DownVss4 = 40;
	// 由6档降至5档/（5档到4档）：请求保持6档、降至5档、降至4档；默认50
	private float DownVss5 = 50;
	//当车速小于降档车速，下拉时长大于该时长触发降档，单位S，默认为2
	private float DownDuration = 2;

	/**
	 * Both factory methods start from this constructor, so every field holds its declared default
	 * before parsing overwrites it.
	 */
	public UV_GEAR_CHANGE_RULES()
	{
	}

	@Override
	protected void fromJson(JSONObject jsonObject)
	{
		LastTime = getFloat(jsonObject, "LastTime", LastTime);
		ChangeVss2 = getFloat(jsonObject, "ChangeVss2", ChangeVss2);
		// Rpm thresholds go through getInt and speeds through getFloat, matching the field types,
		// so toJson writes rpms as integers and a round trip keeps each type.
		ChangeRpm2 = getInt(jsonObject, "ChangeRpm2", ChangeRpm2);
		ChangeVss3 = getFloat(jsonObject, "ChangeVss3", ChangeVss3);
		ChangeRpm3 = getInt(jsonObject, "ChangeRpm3", ChangeRpm3);
		ChangeVss4 = getFloat(jsonObject, "ChangeVss4", ChangeVss4);
		ChangeRpm4 = getInt(jsonObject, "ChangeRpm4", ChangeRpm4);
		ChangeVss5 = getFloat(jsonObject, "ChangeVss5", ChangeVss5);
		ChangeRpm5 = getInt(jsonObject, "ChangeRpm5", ChangeRpm5);
		ChangeVss6 = getFloat(jsonObject, "ChangeVss6", ChangeVss6);
		ChangeRpm6 = getInt(jsonObject, "ChangeRpm6", ChangeRpm6);
		DownVss1 = getFloat(jsonObject, "DownVss1", DownVss1);
		DownVss2 = getFloat(jsonObject, "DownVss2", DownVss2);
		DownVss3 = getFloat(jsonObject, "DownVss3", DownVss3);
		DownVss4 = getFloat(jsonObject, "DownVss4", DownVss4);
		DownVss5 = getFloat(jsonObject, "DownVss5", DownVss5);
		DownDuration = getFloat(jsonObject, "DownDuration", DownDuration);
	}

	@Override
	protected void toJson(JSONObject jsonObject)
	{
		try
		{
			jsonObject.put("LastTime", LastTime);
			jsonObject.put("ChangeVss2", ChangeVss2);
			jsonObject.put("ChangeRpm2", ChangeRpm2);
			jsonObject.put("ChangeVss3", ChangeVss3);
			jsonObject.put("ChangeRpm3", ChangeRpm3);
			jsonObject.put("ChangeVss4", ChangeVss4);
			jsonObject.put("ChangeRpm4", ChangeRpm4);
			jsonObject.put("ChangeVss5", ChangeVss5);
			jsonObject.put("ChangeRpm5", ChangeRpm5);
			jsonObject.put("ChangeVss6", ChangeVss6);
			jsonObject.put("ChangeRpm6", ChangeRpm6);
			jsonObject.put("DownVss1", DownVss1);
			jsonObject.put("DownVss2", DownVss2);
			jsonObject.put("DownVss3", DownVss3);
			jsonObject.put("DownVss4", DownVss4);
			jsonObject.put("DownVss5", DownVss5);
			jsonObject.put("DownDuration", DownDuration);
		}
		catch (JSONException e)
		{
			// A JSONException stops the remaining puts. Keys already put stay in jsonObject and
			// the caller sees no error.
			e.printStackTrace();
		}
	}

	public float getChangeVss2()
	{
		return ChangeVss2;
	}

	/**
	 * Setters store values as given with no range or ordering check; for example, ChangeVss3 may
	 * be set to 10 while ChangeVss2 stays 15.
	 */
	public void setChangeVss2(float changeVss2)
	{
		ChangeVss2 = changeVss2;
	}

	public int getChangeRpm2()
	{
		return ChangeRpm2;
	}

	public void setChangeRpm2(int changeRpm2)
	{
		ChangeRpm2 = changeRpm2;
	}

	public float getChangeVss3()
	{
		return ChangeVss3;
	}

	public void setChangeVss3(float changeVss3)
	{
		ChangeVss3 = changeVss3;
	}

	public int getChangeRpm3()
	{
		return ChangeRpm3;
	}

	public void setChangeRpm3(int changeRpm3)
	{
		ChangeRpm3 = changeRpm3;
	}

	public float getChangeVss4()
	{
		return ChangeVss4;
	}

	public void setChangeVss4(float changeVss4)
	{
		ChangeVss4 = changeVss4;
	}

	public int getChangeRpm4()
	{
		return ChangeRpm4;
	}

	public void setChangeRpm4(int changeRpm4)
	{
		ChangeRpm4 = changeRpm4;
	}

	public float getChangeVss5()
	{
		return ChangeVss5;
	}

	public void setChangeVss5(float changeVss5)
	{
		ChangeVss5 = changeVss5;
	}

	public int getChangeRpm5()
	{
		return ChangeRpm5;
	}

	public void setChangeRpm5(int changeRpm5)
	{
		ChangeRpm5 = changeRpm5;
	}

	public float getChangeVss6()
	{
		return ChangeVss6;
	}

	public void setChangeVss6(float changeVss6)
	{
		ChangeVss6 = changeVss6;
	}

	public int getChangeRpm6()
	{
		return ChangeRpm6;
	}

	public void setChangeRpm6(int changeRpm6)
	{
		ChangeRpm6 = changeRpm6;
	}

	public float getLastTime()
	{
		// A stored 0 reads back as 2, the declared default, so after setLastTime(0) this returns 2
		// while toJson still writes 0. Negative values pass through unchanged.
		return LastTime == 0 ? 2 : LastTime;
	}

	public void setLastTime(float lastTime)
	{
		LastTime = lastTime;
	}

	public float getDownVss1()
	{
		return DownVss1;
	}

	public float getDownVss2()
	{
		return DownVss2;
	}

	public float getDownVss3()
	{
		return DownVss3;
	}

	public float getDownVss4()
	{
		return DownVss4;
	}

	public float getDownVss5()
	{
		return DownVss5;
	}

	public float getDownDuration()
	{
		return DownDuration;
	}

	public static UV_GEAR_CHANGE_RULES newInstanceOrNull(String json)
	{
		// Unlike UV_FUEL_PARAMS.newInstance and UV_ZEROFUEL_RULE.newInstance, this passes json to
		// parseJson even when it is null. The result is cast, so parseJson must return this type
		// or null.
		return (UV_GEAR_CHANGE_RULES) new UV_GEAR_CHANGE_RULES().parseJson(json);
	}

	public static UV_GEAR_CHANGE_RULES newInstance(String json)
	{
		// A null parse result is replaced by a fresh object holding every default, so this method
		// never returns null.
		UV_GEAR_CHANGE_RULES gearChangeRules = newInstanceOrNull(json);
		return gearChangeRules == null ? new UV_GEAR_CHANGE_RULES() : gearChangeRules;
	}

}
