/*
 * Holds seven float values that the class comment ties to fuel-cut detection and copies them to
 * and from JSON under keys spelled like the fields. HIR defaults to 800, KDD to 2, and A, V, D, E
 * and F to 0, each with a getter only. newInstance never returns null: a null string skips
 * parsing, and either that or a null parse result yields the defaults.
 */
package com.prirevan.gooddriver.model.json.params;

import com.prirevan.gooddriver.model.BaseJson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 判定断油相关变量
 */
public class UV_ZEROFUEL_RULE extends BaseJson
{
	/*
	 * 最少断油转速
	 */
	private float HIR = 800;
	/*
	 * 最少断油时长
	 */
	private float KDD = 2;
	
	// 断油判定相关字段
	private float A = 0;

	// 断油判定相关字段
	private float V = 0;

	// 断油判定相关字段
	private float D = 0;

	// 断油判定相关字段
	private float E = 0;

	// 断油判定相关字段
	private float F = 0;

	public UV_ZEROFUEL_RULE()
	{
	}

	@Override
	protected void fromJson(JSONObject jsonObject)
	{
		// Each read passes the field's present value as the fallback, so on a fresh object the
		// declared values act as defaults.
		HIR = getFloat(jsonObject, "HIR", HIR);
		KDD = getFloat(jsonObject, "KDD", KDD);
		A = getFloat(jsonObject, "A", A);
		V = getFloat(jsonObject, "V", V);
		D = getFloat(jsonObject, "D", D);
		E = getFloat(jsonObject, "E", E);
		F = getFloat(jsonObject, "F", F);
	}

	@Override
	protected void toJson(JSONObject jsonObject)
	{
		try
		{
			jsonObject.put("HIR", HIR);
			jsonObject.put("KDD", KDD);
			jsonObject.put("A", A);
			jsonObject.put("V", V);
			jsonObject.put("D", D);
			jsonObject.put("E", E);
			jsonObject.put("F", F);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	public float getA()
	{
		return A;
	}

	public float getV()
	{
		return V;
	}

	public float getD()
	{
		return D;
	}

	public float getE()
	{
		return E;
	}

	public float getF()
	{
		return F;
	}

	public float getHIR()
	{
		return HIR;
	}

	public float getKDD()
	{
		return KDD;
	}

	public static UV_ZEROFUEL_RULE newInstance(String json)
	{
		UV_ZEROFUEL_RULE zeroFuelRule = null;
		if (json != null) zeroFuelRule = (UV_ZEROFUEL_RULE) new UV_ZEROFUEL_RULE().parseJson(json);
		return zeroFuelRule == null ? new UV_ZEROFUEL_RULE() : zeroFuelRule;
	}
	
}
